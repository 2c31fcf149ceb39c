/*
 * Home screen that lists the user's sticker packs, decoded from the JSON string stored under
 * ALL_PACK_DATA. The list is rebuilt in onCreate and again in every onResume, so packs saved by
 * other screens show up on return. Each row's add button sends a pack with at least three stickers
 * to WhatsApp through an ENABLE_STICKER_PACK intent; smaller packs get an explanatory alert
 * instead. The add-sticker button opens a dialog that stores the new pack's name and type in
 * preferences and then starts AddCustomSticker. onResume also switches between the list layout and
 * the empty-state layout by pack count.
 */
package com.fentaro.stickermaker.activity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.fentaro.stickermaker.R;
import com.fentaro.stickermaker.adapter.StickerPackListAdapter;
import com.fentaro.stickermaker.model.StickerPack;
import com.fentaro.stickermaker.network.AdsClass;
import com.fentaro.stickermaker.utils.StickerBook;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public class MainStickerActivity extends BaseActivity implements View.OnClickListener {
    private RecyclerView mstickerPackList;
    private StickerPackListAdapter stickerPackListAdapter;
    private LinearLayoutManager packLayoutManager;
    private LinearLayout layoutStickerView, layoutNoStickerView;
    /**
     * Starts empty, so the visibility check in onResume sees zero packs when nothing is saved; it
     * is replaced each time saved data is decoded.
     */
    ArrayList<StickerPack> stickerPackList = new ArrayList<>();


    /**
     * One listener is shared by every adapter built in showStickerPackList.
     */
    private StickerPackListAdapter.OnAddButtonClickedListener onAddButtonClickedListener = new StickerPackListAdapter.OnAddButtonClickedListener() {
        @Override
        public void onAddButtonClicked(StickerPack stickerPack) {
            // The threshold is three stickers: a pack with 2 gets the alert, while a pack with 3
            // is sent to WhatsApp.
            if (stickerPack.getStickers().size() >= 3) {
                Intent intent = new Intent();
                intent.setAction("com.whatsapp.intent.action.ENABLE_STICKER_PACK");
                // The pack is identified by its identifier together with the fixed authority
                // string set here; the name goes along with them.
                intent.putExtra("sticker_pack_id", stickerPack.identifier);
                intent.putExtra("sticker_pack_authority", "com.stickermakerforwhatsapp.lite");
                intent.putExtra("sticker_pack_name", stickerPack.name);
                try {
                    startActivityForResult(intent, 200);
                } catch (ActivityNotFoundException ignored) {
                    Toast.makeText(MainStickerActivity.this, R.string.error_adding_sticker_pack, Toast.LENGTH_LONG).show();
                }
            } else {
                AlertDialog alertDialog = new AlertDialog.Builder(MainStickerActivity.this)
                        .setNegativeButton("Ok", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i) {
                                dialogInterface.dismiss();
                            }
                        }).create();
                alertDialog.setTitle("Invalid Action");
                alertDialog.setMessage("In order to be applied to WhatsApp, the sticker pack must have at least 3 stickers. Please add more stickers first.");
                alertDialog.show();
            }
        }
    };
    /**
     * Static and public, and each onCreate replaces the shared instance.
     */
    public static AdsClass adsClass;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        // The fullscreen flag is set before super.onCreate and setContentView so the window starts
        // fullscreen.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.main_sticker_activity);

        adsClass = new AdsClass(this);
        // Full-screen ads are only requested while isConnected reports a connection.
        if (isConnected()) {
            adsClass.loadFBFullScreenAds();
        }

        StickerBook.init(this);


        mstickerPackList = findViewById(R.id.sticker_pack_list);
        layoutStickerView = findViewById(R.id.layoutStickerView);
        layoutNoStickerView = findViewById(R.id.layoutNoStickerView);

        findViewById(R.id.btnAddSticker).setOnClickListener(this);

        // onResume repeats this decode, and it always follows onCreate, so at start the list is
        // built twice.
        String allPackString = preferenc.getString("ALL_PACK_DATA");
        if (!allPackString.equals("")) {
            Type listType = new TypeToken<ArrayList<StickerPack>>() {
            }.getType();
            stickerPackList = new Gson().fromJson(allPackString, listType);
            showStickerPackList(stickerPackList);
        }

    }

    /**
     * Each call creates a new adapter and layout manager, replacing the old ones.
     */
    public void showStickerPackList(List<StickerPack> stickerPackList) {
        stickerPackListAdapter = new StickerPackListAdapter(stickerPackList, onAddButtonClickedListener);
        mstickerPackList.setAdapter(stickerPackListAdapter);

        packLayoutManager = new LinearLayoutManager(this);
        packLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        // onCreate and every onResume come here: one divider is enough
        if (mstickerPackList.getItemDecorationCount() == 0) {
            DividerItemDecoration dividerItemDecoration = new DividerItemDecoration(mstickerPackList.getContext(), DividerItemDecoration.VERTICAL);
            Drawable verticalDivider = ContextCompat.getDrawable(getApplicationContext(), R.drawable.horizontal_divider);
            dividerItemDecoration.setDrawable(verticalDivider);
            mstickerPackList.addItemDecoration(dividerItemDecoration);
        }
        mstickerPackList.setLayoutManager(packLayoutManager);
    }

    /**
     * The dialog cannot be cancelled, so back presses and outside touches are ignored; only Cancel
     * or Create closes it.
     */
    private void creatPackDialog() {
        final Dialog dialog = new Dialog(this);
        // The transparent window background lets the layout's own shape show instead of the
        // default dialog frame.
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.setContentView(R.layout.new_pack_dialog);
        dialog.setCancelable(false);
        final EditText etPackName = dialog.findViewById(R.id.etPackName);
        TextView cancelButton = dialog.findViewById(R.id.btnCancelPack);
        TextView createButton = dialog.findViewById(R.id.btnCreatePAck);
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        createButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The length check does not trim, so a name made only of spaces passes; an empty
                // name keeps the dialog open and shows a toast.
                if (etPackName.getText().toString().length() > 0) {
                    dialog.dismiss();
                    // All three preferences are written before AddCustomSticker starts, and
                    // PACK_TYPE NEW_PACK marks the pack as a fresh one.
                    preferenc.putString("uid", "uid");
                    preferenc.putString("PACK_TYPE", "NEW_PACK");
                    preferenc.putString("PACK_NAME", etPackName.getText().toString());
                    Intent intent = new Intent(MainStickerActivity.this,AddCustomSticker.class);
                    startActivity(intent);
                } else {
                    Toast.makeText(MainStickerActivity.this, "Please enter sticker pack name.", Toast.LENGTH_SHORT).show();
                }
            }
        });

        dialog.show();
    }

    @Override
    public void onClick(View view) {
        // Only btnAddSticker is registered with this listener.
        switch (view.getId()) {
            case R.id.btnAddSticker:
                creatPackDialog();
                break;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        String allPackString = preferenc.getString("ALL_PACK_DATA");
        // When nothing is saved, the list keeps its previous value.
        if (!allPackString.equals("")) {
            Type listType = new TypeToken<ArrayList<StickerPack>>() {
            }.getType();
            stickerPackList = new Gson().fromJson(allPackString, listType);
            showStickerPackList(stickerPackList);
        }
        // The null branch covers saved JSON that Gson decodes to null; it shows the empty-state
        // layout, just as an empty list does.
        if (stickerPackList != null) {
            if (stickerPackList.size() > 0) {
                layoutNoStickerView.setVisibility(View.GONE);
                layoutStickerView.setVisibility(View.VISIBLE);
            } else {
                layoutStickerView.setVisibility(View.GONE);
                layoutNoStickerView.setVisibility(View.VISIBLE);
            }
        } else {
            layoutNoStickerView.setVisibility(View.VISIBLE);
            layoutStickerView.setVisibility(View.GONE);
        }
    }


}
