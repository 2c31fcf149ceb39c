/*
 * Builds or edits one custom sticker pack. All packs are kept as a JSON list in preferences under
 * "ALL_PACK_DATA", and "PACK_TYPE" decides at start-up whether the screen shows a new pack (named
 * by "PACK_NAME") or the saved pack at "POSITION". A picked tray icon or sticker is written to a
 * file and its URI is stored under "URI". The registered receiver then writes that URI into the
 * list, sets "PACK_TYPE" to "EXISTING_PACK" and restarts the activity, so onCreate reloads
 * everything from preferences. Saving checks the publisher, at least three stickers and a tray
 * icon, then copies the pack under a fresh identifier and sends the enable intent.
 */
package com.fentaro.stickermaker.activity;

import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.MediaStore;
import android.support.annotation.Nullable;
import android.support.v4.content.FileProvider;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.fentaro.stickermaker.R;
import com.fentaro.stickermaker.adapter.CustomStickerAdapter;
import com.fentaro.stickermaker.callback.SingleCallback;
import com.fentaro.stickermaker.custom.VButton;
import com.fentaro.stickermaker.model.Sticker;
import com.fentaro.stickermaker.model.StickerPack;
import com.fentaro.stickermaker.network.AdsClass;
import com.fentaro.stickermaker.stickerEditor.activity.FreeCropActivity;
import com.fentaro.stickermaker.stickerEditor.activity.MyImages;
import com.fentaro.stickermaker.utils.Constant;
import com.fentaro.stickermaker.utils.ImageManipulation;
import com.fentaro.stickermaker.utils.Preferenc;
import com.fentaro.stickermaker.utils.StickerBook;
import com.fentaro.stickermaker.view.RoundedImageView;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.UUID;

public class AddCustomSticker extends BaseActivity {
    private static final String TAG = "AddCustomSticker";
    /**
     * Request code for the camera intent. It is matched in onActivityResult together with
     * RESULT_OK.
     */
    private static final int CAMERA_PHOTO = 111;
    private ImageView btnBack;
    CustomStickerAdapter customStickerAdapter;
    /**
     * Stays null for a new pack, which makes the save button refuse with "Add min 3 stickers". It
     * is only set once a restart loads the pack as an existing one.
     */
    StickerPack stickerPack;
    private TextView txtTile;
    private String packName;
    private String packType;
    private ImageView btnDeletePack;
    private RoundedImageView btnAddTryIcon;
    private RecyclerView stickerPackList;
    private ImageView btnSaveStickerPack;
    /**
     * Replaced wholesale by every reload from preferences and by getDefaultData. It is never
     * merged.
     */
    ArrayList<StickerPack> stickerPackArrayList = new ArrayList<>();
    /**
     * Index of the edited pack in stickerPackArrayList. It is read from "POSITION" only for
     * existing packs and otherwise stays 0.
     */
    private int pos = 0;
    private LinearLayoutManager packLayoutManager;
    private EditText txtPublisharName;
    GridView gridView;
    /**
     * Content URI that capturarFoto hands to the camera. It is kept in a field because the camera
     * result is read back from this file, not from the returned intent.
     */
    Uri imageUri;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.add_custom_sticker);

        // MediaStore.adsClass is a shared static. When offline no ad is shown and a new AdsClass
        // is stored there instead.
        if (isConnected()) {
            if (MainStickerActivity.adsClass != null) {
                MainStickerActivity.adsClass.showFacebbokFullscreenAds(this);
            }
        } else {
            MainStickerActivity.adsClass = new AdsClass(this);
        }

        StickerBook.init(this);
        // Registered once, like the unregister in onDestroy: a registration on every resume would
        // make each broadcast arrive once per resume.
        IntentFilter filter = new IntentFilter();
        filter.addAction(getPackageName() + ".USER_ACTION");
        registerReceiver(broadcastReceiver, filter);
        btnBack = findViewById(R.id.btnBack);
        txtTile = findViewById(R.id.txtTile);
        btnDeletePack = findViewById(R.id.btnDeletePack);
        btnAddTryIcon = findViewById(R.id.btnAddTryIcon);
        stickerPackList = findViewById(R.id.sticker_pack_list);
        btnSaveStickerPack = findViewById(R.id.btnSaveStickerPack);
        txtPublisharName = findViewById(R.id.txtPublisharName);
        gridView = findViewById(R.id.gridview);

        Type type = new TypeToken<ArrayList<StickerPack>>() {
        }.getType();
        // fromJson can yield null when nothing usable is stored, hence the empty-list fallback
        // below.
        stickerPackArrayList = new Gson().fromJson(preferenc.getString("ALL_PACK_DATA"), type);
        if (stickerPackArrayList == null) {
            stickerPackArrayList = new ArrayList<>();
        }
        packLayoutManager = new GridLayoutManager(this, 3);
        stickerPackList.setLayoutManager(packLayoutManager);
        packType = preferenc.getString("PACK_TYPE");
        // For a new pack only the name exists yet. A publisher typed before a restart is restored
        // from "pubName".
        if (packType.equals("NEW_PACK")) {
            packName = preferenc.getString("PACK_NAME");
            txtTile.setText(packName);
            if (!preferenc.getString("pubName").equals("")) {
                txtPublisharName.setText(preferenc.getString("pubName"));
            }
            setGridViewData();

        } else {
            // Default 0. get(pos) needs the saved list to hold this index.
            pos = preferenc.getInt("POSITION", 0);
            stickerPack = stickerPackArrayList.get(pos);
            // A stored "pubName" takes precedence over the pack's own publisher. The field is
            // disabled, so an existing pack's publisher cannot be edited here.
            if (preferenc.getString("pubName").equals("")) {
                txtPublisharName.setText(stickerPack.publisher);
            } else {
                txtPublisharName.setText(preferenc.getString("pubName"));
            }
            txtTile.setText(stickerPack.name);
            txtPublisharName.setEnabled(false);
            RequestOptions myOptions = new RequestOptions();
            myOptions.placeholder(R.drawable.tryicon);
            myOptions.error(R.drawable.tryicon);
            // The tryicon drawable serves as both placeholder and error image. thumbnail(0.02f)
            // first shows a 2%-size version while the full image loads.
            Glide.with(this)
                    .setDefaultRequestOptions(myOptions)
                    .load(stickerPack.trayImageFile)
                    .thumbnail(0.02f)
                    .into(btnAddTryIcon);
            setGridViewData();
        }

        btnAddTryIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (txtPublisharName.getText().toString().length() > 0) {
                    if (stickerPack == null) {
                        // For a new pack the typed publisher is saved and getDefaultData rebuilds
                        // the list. This happens before the picker opens, so the receiver can
                        // later write into that list.
                        if (preferenc.getString("PACK_TYPE").equals("NEW_PACK")) {
                            preferenc.putString("pubName", txtPublisharName.getText().toString());
                            stickerPackArrayList = getDefaultData( packName,txtPublisharName.getText().toString());
                        }
                        openTryIcon();
                    } else {
                        openTryIcon();
                    }
                } else {
                    Toast.makeText(AddCustomSticker.this, "Enter Publisher Name", Toast.LENGTH_SHORT).show();
                }
            }
        });

        btnSaveStickerPack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Checks run in this order: publisher, pack, sticker list, more than 2 stickers,
                // tray file. Example: a pack with 2 stickers stops at "Add min 3 stickers.", and
                // one with 3 stickers and an empty tray path stops at "Add try icon.".
                if (txtPublisharName.getText().toString().length() > 0) {
                    if (stickerPack != null) {
                        if (stickerPack.getStickers() != null) {
                            if (stickerPack.getStickers().size() > 2) {
                                if (!stickerPack.getTrayImageFile().equals("")) {
                                    Handler handler = new Handler();
                                    // Constructing the runnable shows the progress dialog at once.
                                    // The add itself runs 200 ms later on this thread's looper.
                                    handler.postDelayed(new AddPackRunnable(AddCustomSticker.this), 200);
                                } else {
                                    Toast.makeText(AddCustomSticker.this, "Add try icon.", Toast.LENGTH_SHORT).show();
                                }
                            } else {
                                Toast.makeText(AddCustomSticker.this, "Add min 3 stickers.", Toast.LENGTH_SHORT).show();
                            }
                        } else {
                            Toast.makeText(AddCustomSticker.this, "something want to wrong code 2", Toast.LENGTH_SHORT).show();
                        }

                    } else {
                        Toast.makeText(AddCustomSticker.this, "Add min 3 stickers", Toast.LENGTH_SHORT).show();
                    }
                } else {
                    Toast.makeText(AddCustomSticker.this, "Enter Publisher Name.", Toast.LENGTH_SHORT).show();
                }
            }
        });

        btnBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });

        btnDeletePack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                deletePackDialog();
            }
        });

    }

    // Shows the progress dialog on creation, then adds the pack to WhatsApp when run
    class AddPackRunnable implements Runnable {
        final AddCustomSticker activity;

        AddPackRunnable(AddCustomSticker activity) {
            this.activity = activity;
            showDialog();
        }

        @Override
        public void run() {
            // Reads the outer stickerPack when run, not when the runnable was built.
            activity.addStickerToWhatsApp(stickerPack);
        }
    }

    /**
     * Each call uses a new random UUID, so every save is sent as a distinct pack identifier. The
     * copy's stickers come from stickerPackArrayList.get(pos), not from myStickerPack. Any
     * exception shows the error toast and closes the dialog. On success the dialog stays open
     * until request 2000 returns.
     */
    public void addStickerToWhatsApp(StickerPack myStickerPack) {
        try {
            String identifier = UUID.randomUUID().toString();
            // The tray image and sticker paths are stored as URI strings and parsed back here.
            Uri trayUri = Uri.parse(myStickerPack.getTrayImageFile());
            StickerPack sp = new StickerPack(identifier, myStickerPack.getName(), myStickerPack.getPublisher(), trayUri, myStickerPack.getPublisherEmail(), myStickerPack.getPublisherWebsite(), myStickerPack.getPrivacyPolicyWebsite(), myStickerPack.getLicenseAgreementWebsite(), this);


            for (int i = 0; i < stickerPackArrayList.get(pos).getStickers().size(); i++) {
                Uri StickerUri = Uri.parse(stickerPackArrayList.get(pos).getStickers().get(i).getImageFileName());
                sp.addSticker(StickerUri, this);
            }
            // Handed on once its stickers are in, since StickerBook saves the pack as it is now
            StickerBook.addStickerPackExisting(sp);

            addStickerPackToWhatsApp(sp);
        } catch (Exception e) {
            Log.e(TAG, "addStickerToWhatsApp: ");
            Toast.makeText(this, R.string.error_adding_sticker_pack, Toast.LENGTH_LONG).show();
            dismissDialog();
        }
    }

    /**
     * The authority extra is a fixed string. The request code 2000 lets onActivityResult close the
     * progress dialog whatever the outcome.
     */
    private void addStickerPackToWhatsApp(StickerPack pack) {
        Intent intent = new Intent();
        intent.setAction("com.whatsapp.intent.action.ENABLE_STICKER_PACK");
        intent.putExtra("sticker_pack_id", pack.getIdentifier());
        intent.putExtra("sticker_pack_authority", "com.stickermakerforwhatsapp.lite");
        intent.putExtra("sticker_pack_name", pack.getName());
        try {
            startActivityForResult(intent, 2000);
        } catch (ActivityNotFoundException e) {
            Toast.makeText(this, R.string.error_adding_sticker_pack, Toast.LENGTH_LONG).show();
            dismissDialog();
        }
    }

    /**
     * Opens the document picker for images only. Its result comes back under request code 4000.
     */
    private void openTryIcon() {
        Intent intent = new Intent(Intent.ACTION_OPEN_DOCUMENT);
        intent.setType("image/*");
        startActivityForResult(intent, 4000);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A null data intent, as from a cancelled picker, is ignored. The bitmap is saved as a
        // tray icon, its URI is stored under "URI", and the broadcast helper is called so the
        // receiver can update the pack.
        if (requestCode == 4000) {
            if (data != null) {
                try {
                    Bitmap bitmap = MediaStore.Images.Media.getBitmap(this.getContentResolver(), data.getData());
                    // The file names come from two separate currentTimeMillis calls plus fixed
                    // suffixes, so the two values can differ by a millisecond.
                    Uri file = ImageManipulation.saveTrayIcon(bitmap, System.currentTimeMillis() + "wew", System.currentTimeMillis() + "wedsdw", getApplicationContext());
                    preferenc.putString("URI", file.toString());
                    Constant.addStickerTryIconBrodcast(this);
                } catch (IOException e1) {
                    e1.printStackTrace();
                }
            }
        } else if (requestCode == 3000) {
            if (data != null) {
                try {
                    Bitmap bitmap = MediaStore.Images.Media.getBitmap(this.getContentResolver(), data.getData());
                    Uri file = ImageManipulation.saveSticker(bitmap, System.currentTimeMillis() + "wew", System.currentTimeMillis() + "wedsdw", getApplicationContext());
                    preferenc.putString("URI", file.toString());
                    Constant.addStickerSubIconBrodcast(this);
                } catch (IOException e1) {
                    e1.printStackTrace();
                }
            }

        } else if (requestCode == 2000) {
            Log.e(TAG, "onActivityResult: ");
            dismissDialog();
        } else if (requestCode == CAMERA_PHOTO && resultCode == RESULT_OK) {
            try {
                MyImages.bitmap = Constant.resizeImage(MediaStore.Images.Media.getBitmap(getContentResolver(), imageUri), 720);
                startActivity(new Intent(getApplicationContext(), FreeCropActivity.class));
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

    }


    /**
     * The adapter receives stickerPack, which is null for a new pack. The callback's "deleteMode"
     * action opens the delete dialog, and any other action starts adding a sticker once a
     * publisher is entered.
     */
    public void setGridViewData() {

        customStickerAdapter = new CustomStickerAdapter(AddCustomSticker.this, stickerPack);
        gridView.setAdapter(customStickerAdapter);

        customStickerAdapter.setItemClickCallback(new SingleCallback<Boolean, String, Integer>() {
            @Override
            public void onSingleCallback(Boolean flag, String action, Integer position) {

                if (action.equals("deleteMode")) {
                    deleteDialog(position);

                } else {
                    if (txtPublisharName.getText().toString().length() > 0) {
                        // As with the tray icon, a new pack saves the publisher and rebuilds the
                        // list through getDefaultData before the picker opens. The receiver later
                        // adds to the last element of that list.
                        if (preferenc.getString("PACK_TYPE").equals("NEW_PACK")) {
                            preferenc.putString("pubName", txtPublisharName.getText().toString());
                            stickerPackArrayList = getDefaultData(packName, txtPublisharName.getText().toString());

                            imagePickerDialog();
                        } else {
                            imagePickerDialog();
                        }
                    } else {
                        Toast.makeText(AddCustomSticker.this, "Enter Publisher Name.", Toast.LENGTH_SHORT).show();
                    }
                }
            }
        });


    }

    /**
     * Not cancelable, so only its three buttons close it. Each choice closes the dialog after
     * starting its action.
     */
    private void imagePickerDialog() {

        final Dialog pdialog = new Dialog(AddCustomSticker.this);
        pdialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        pdialog.setContentView(R.layout.gallery_pick_dialog);
        pdialog.setCancelable(false);

        LinearLayout btnTakePhoto = pdialog.findViewById(R.id.btnTakePhoto);
        LinearLayout btnOpenGallery = pdialog.findViewById(R.id.btnOpenGallery);
        VButton btnCancel = pdialog.findViewById(R.id.btnCancel);

        btnTakePhoto.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                capturarFoto();
                pdialog.dismiss();
            }
        });
        btnOpenGallery.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                openGallery();
                pdialog.dismiss();
            }
        });
        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                pdialog.dismiss();
            }
        });
        pdialog.show();
    }

    private void capturarFoto() {
        // Always the same file name in the app's external files folder, so each capture overwrites
        // the previous one. The authority is the package name plus ".provider".
        File photo = new File(getExternalFilesDir(null), "/test.png");
        Intent intentCamera = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        imageUri = FileProvider.getUriForFile(getApplicationContext(), getPackageName() + ".provider", photo);
        intentCamera.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
        // The front-camera extra key used depends on whether the API level is at least 22.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP_MR1) {
            intentCamera.putExtra("android.intent.extras.LENS_FACING_FRONT", 1);
        } else {
            intentCamera.putExtra("android.intent.extras.CAMERA_FACING", 1);
        }
        startActivityForResult(intentCamera, CAMERA_PHOTO);
    }


    /**
     * Started without a request code, so nothing from this screen comes back through
     * onActivityResult.
     */
    public void openGallery() {
        startActivity(new Intent(AddCustomSticker.this, MyImages.class));
    }

    /**
     * Works on the pack at pos. remove(Object) drops the first element equal to the sticker at
     * position. The list is then saved, stickerPack is re-pointed to the same pack, and the
     * adapter is refreshed.
     */
    public void deleteDialog(int position) {
        final Dialog dialog = new Dialog(this);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.setContentView(R.layout.delete_dialog);
        dialog.setCancelable(false);


        VButton btnNo = dialog.findViewById(R.id.btnNo);
        VButton btnDelete = dialog.findViewById(R.id.btnDelete);
        btnDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                stickerPackArrayList.get(pos).getStickers().remove(stickerPackArrayList.get(pos).getStickers().get(position));
                stickerPack = stickerPackArrayList.get(pos);
                String json = gson.toJson(stickerPackArrayList);
                preferenc.putString("ALL_PACK_DATA", json);
                customStickerAdapter.setSticker(stickerPack);
                dialog.dismiss();
            }
        });
        btnNo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    public void deletePackDialog() {
        final Dialog dialog = new Dialog(AddCustomSticker.this);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.setContentView(R.layout.delete_pack_dialog);
        dialog.setCancelable(false);

        VButton btnNo = dialog.findViewById(R.id.btnNo);
        VButton btnDelete = dialog.findViewById(R.id.btnDelete);
        btnDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Reloaded from preferences first, so the removal applies to the saved list. Any
                // in-memory list built by getDefaultData is discarded.
                Type type = new TypeToken<ArrayList<StickerPack>>() {
                }.getType();
                stickerPackArrayList = new Gson().fromJson(preferenc.getString("ALL_PACK_DATA"), type);
                if (stickerPackArrayList == null) {
                    stickerPackArrayList = new ArrayList<>();
                }
                if (stickerPackArrayList != null) {
                    // A new pack that was never saved has no place in the saved list
                    if (stickerPackArrayList.size() > 0 && !preferenc.getString("PACK_TYPE").equals("NEW_PACK")) {
                        // Removes by index pos. Example: with 4 saved packs and pos 1, the packs
                        // at indices 2 and 3 shift down to 1 and 2.
                        stickerPack = stickerPackArrayList.get(pos);
                        stickerPackArrayList.remove(pos);
                        String json = gson.toJson(stickerPackArrayList);
                        preferenc.putString("ALL_PACK_DATA", json);
                        // Leaves the screen, since the pack it showed no longer exists.
                        onBackPressed();
                    } else {
                        Toast.makeText(AddCustomSticker.this, "No Pack Found..", Toast.LENGTH_SHORT).show();
                    }
                }

            }
        });
        btnNo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
        dialog.show();
    }


    // TYPE 1 stores the picked tray icon, TYPE 2 adds a new sticker; both read the image from "URI"
    BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Replaces the shared preferenc with one built on the receiver's context.
            preferenc = new Preferenc(context);
            if (intent.getIntExtra("TYPE", 0) == 1) {
                try {
                    String uri = preferenc.getString("URI");
                    // A new pack is taken to be the last element, and its index becomes
                    // "POSITION". Example: 4 packs after getDefaultData gives index 3 and POSITION
                    // 3. "PACK_TYPE" is then set to "EXISTING_PACK", so the restart opens that
                    // pack as an existing one.
                    if (preferenc.getString("PACK_TYPE").equals("NEW_PACK")) {
                        stickerPackArrayList.get(stickerPackArrayList.size() - 1).setTrayImageFile(uri);
                        preferenc.putInt("POSITION", stickerPackArrayList.size() - 1);
                    } else {
                        // An existing pack is written into a fresh copy of the saved list at pos.
                        Type type = new TypeToken<ArrayList<StickerPack>>() {
                        }.getType();
                        stickerPackArrayList = new Gson().fromJson(preferenc.getString("ALL_PACK_DATA"), type);
                        if (stickerPackArrayList == null) {
                            stickerPackArrayList = new ArrayList<>();
                        }
                        stickerPackArrayList.get(pos).setTrayImageFile(uri);
                    }
                    String json = gson.toJson(stickerPackArrayList);
                    preferenc.putString("ALL_PACK_DATA", json);
                    preferenc.putString("PACK_TYPE", "EXISTING_PACK");
                } catch (Exception e) {
                    Log.e(TAG, "onReceive: ");
                }
            } else if (intent.getIntExtra("TYPE", 0) == 2) {
                try {
                    String uri = preferenc.getString("URI");
                    Sticker s = new Sticker();
                    // A new sticker starts with an empty emoji list and only its image URI.
                    s.setEmojis(new ArrayList<>());
                    s.setImageFileName(uri);

                    // Same choice of target pack and "POSITION" update as for the tray icon above.
                    if (preferenc.getString("PACK_TYPE").equals("NEW_PACK")) {
                        stickerPackArrayList.get(stickerPackArrayList.size() - 1).getStickers().add(s);
                        preferenc.putInt("POSITION", stickerPackArrayList.size() - 1);
                    } else {
                        Type type = new TypeToken<ArrayList<StickerPack>>() {
                        }.getType();
                        stickerPackArrayList = new Gson().fromJson(preferenc.getString("ALL_PACK_DATA"), type);
                        if (stickerPackArrayList == null) {
                            stickerPackArrayList = new ArrayList<>();
                        }
                        stickerPackArrayList.get(pos).getStickers().add(s);
                    }

                    String json = gson.toJson(stickerPackArrayList);
                    preferenc.putString("ALL_PACK_DATA", json);
                    preferenc.putString("PACK_TYPE", "EXISTING_PACK");

                } catch (Exception e) {
                    Log.e(TAG, "onReceive: ");
                }
            }
            // Recreates the screen with the same intent so onCreate rereads every preference just
            // written. This runs for any TYPE, including ones neither branch handles.
            AddCustomSticker.this.finish();
            startActivity(getIntent());

        }
    };

    @Override
    public void onDestroy() {
        // Pairs with the registration in onCreate. It must run before super.onDestroy while the
        // receiver is still registered.
        unregisterReceiver(broadcastReceiver);
        super.onDestroy();
    }


}
