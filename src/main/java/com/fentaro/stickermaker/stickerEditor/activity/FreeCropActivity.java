/*
 * Lets the user trace a free-hand outline over a photo, shows that area cut out with a feathered
 * edge, and then opens EraseActivity. setImageBG fits MyImages.bitmap to the screen into freecrop
 * off the main thread, and its onPostExecute calls setlayout to put a FreeCropView of exactly that
 * size into crop_it. When the view fires touchCallBackInterface, the callback masks freecrop with
 * the traced path twice: once at screen size into our_image, once at bitmap size into the static
 * cutImageBitmap. Rotating, resetting and picking a new photo each rebuild the FreeCropView, so
 * any trace in progress is discarded.
 */
package com.fentaro.stickermaker.stickerEditor.activity;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BlurMaskFilter;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.annotation.Nullable;
import android.support.design.widget.Snackbar;
import android.support.v4.content.FileProvider;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fentaro.stickermaker.R;
import com.fentaro.stickermaker.activity.BaseActivity;
import com.fentaro.stickermaker.activity.MainStickerActivity;
import com.fentaro.stickermaker.callback.TouchCallBackInterface;
import com.fentaro.stickermaker.custom.VButton;
import com.fentaro.stickermaker.network.AdsClass;
import com.fentaro.stickermaker.stickerEditor.view.FreeCropView;
import com.fentaro.stickermaker.utils.Constant;

import java.io.File;
import java.io.IOException;

public class FreeCropActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Request codes that onActivityResult uses to tell a camera result from a gallery result.
     */
    private static final int CAMERA_PHOTO = 111;
    private static final int GALLERY_PHOTO = 222;
    /**
     * Public static pointer to the latest instance, assigned in onCreate.
     */
    public static FreeCropActivity freeCropActivity;
    /**
     * Latest cut at freecrop's pixel size, written by the touch callback; being static, it stays
     * set after this activity finishes.
     */
    public static Bitmap cutImageBitmap;
    private ImageView cutimageview;
    /**
     * Working bitmap the user traces on; FreeCropView points are in its pixel coordinates, which
     * is why setlayout sizes the container to it.
     */
    public Bitmap freecrop;
    private RelativeLayout crop_it;
    private FreeCropView freecropview;
    private LinearLayout reset;
    private LinearLayout rotate;
    private ImageView our_image;
    /**
     * Only ever set to 90, so each btnRotate tap turns the current freecrop a further quarter
     * turn.
     */
    int rotation = 0;
    private int height;
    private int width;
    /**
     * Display size in pixels, filled by setImageBG; getCropView sizes its preview bitmap from
     * these.
     */
    private int dis_width;
    private int dis_height;
    private ProgressDialog progrssdailog;
    private RelativeLayout rootRelative;
    private ImageView iv_done;
    private RelativeLayout closeView;
    private LinearLayout layoutCutComplateView;
    private LinearLayout layoutMainView;
    private VButton btnChangeBackground, btnRotate;
    ProgressBar loadView;

    Uri imageUri;

    ImageView btnBack;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);

        setContentView(R.layout.activity_free_crop);

        btnBack = findViewById(R.id.btnBack);
        FreeCropActivity.freeCropActivity = FreeCropActivity.this;
        // Online, the shared AdsClass is asked to show an interstitial; offline, it is replaced by
        // a new instance bound to this activity.
        if (isConnected()) {
            MainStickerActivity.adsClass.showFacebbokFullscreenAds(this);
        } else {
            MainStickerActivity.adsClass = new AdsClass(this);
        }

        btnBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });

        Bind();
        // The callback below is still assigned in time: onPostExecute, which passes it to
        // FreeCropView, runs on the main thread only after onCreate returns.
        new setImageBG().execute();

        touchCallBackInterface = new TouchCallBackInterface() {

            @Override
            public void callback() {
                layoutMainView.setVisibility(View.GONE);
                layoutCutComplateView.setVisibility(View.VISIBLE);
                rootRelative.setVisibility(View.VISIBLE);
                // A closed trace keeps the pixels inside the path; an open one keeps everything
                // outside it.
                boolean keepInside = freecropview.isTraceClosed();
                getCropView(keepInside);

                // Cut the selected area out of the image with a soft edge
                cutImageBitmap = Bitmap.createBitmap(freecrop.getWidth(), freecrop.getHeight(), freecrop.getConfig());
                Canvas canvas = new Canvas(cutImageBitmap);
                Paint paint = new Paint();
                // Blur radius 20 feathers the edge of the filled path, which becomes a soft alpha
                // mask for the blend below.
                paint.setMaskFilter(new BlurMaskFilter(20f, BlurMaskFilter.Blur.NORMAL));
                paint.setAntiAlias(true);
                Path path = getTracePath();
                System.out.println("points" + FreeCropView.points.size());
                // The mask must be on the canvas before the blended draw; SRC_IN keeps freecrop
                // only where the mask has alpha, SRC_OUT only where it has none.
                canvas.drawPath(path, paint);
                if (keepInside) {
                    paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
                } else {
                    paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_OUT));
                }
                canvas.drawBitmap(freecrop, 0, 0, paint);
                cutimageview.setImageBitmap(cutImageBitmap);
            }
        };
    }

    @SuppressLint("WrongConstant")
    private void Bind() {
        crop_it = findViewById(R.id.crop_it);
        reset = findViewById(R.id.reset);
        reset.setOnClickListener(this);
        closeView = findViewById(R.id.hintView);
        closeView.setOnClickListener(this);
        our_image = findViewById(R.id.our_image);
        cutimageview = findViewById(R.id.cutimageview);
        rotate = findViewById(R.id.rotate);
        layoutCutComplateView = findViewById(R.id.layoutCutComplateView);
        layoutMainView = findViewById(R.id.layoutMainView);
        btnChangeBackground = findViewById(R.id.btnChangeBackground);
        btnRotate = findViewById(R.id.btnRotate);
        btnChangeBackground.setOnClickListener(this);
        btnRotate.setOnClickListener(this);
        rotate.setOnClickListener(this);
        rootRelative = findViewById(R.id.rootRelative);
        loadView = findViewById(R.id.loadView);
        rootRelative.setVisibility(View.INVISIBLE);
        iv_done = findViewById(R.id.iv_done);
        iv_done.setOnClickListener(this);
        closeView.setVisibility(View.VISIBLE);
    }


    /**
     * Rotates about the origin; createBitmap sizes the result to the rotated bounds, so for 90
     * degrees a 400x600 bitmap becomes 600x400. The source is left as it is.
     */
    public static Bitmap rotateset(
            Bitmap source, float angle) {
        Matrix matrix = new Matrix();
        matrix.postRotate(angle);
        return Bitmap.createBitmap(source, 0, 0, source.getWidth(), source.getHeight(),
                matrix, true);
    }

    /**
     * Sizes the container to exactly the bitmap, so the points traced in the view line up with the
     * bitmap's pixels. Each call replaces the FreeCropView with a new one.
     */
    private void setlayout() {
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) crop_it.getLayoutParams();
        params.height = freecrop.getHeight();
        params.width = freecrop.getWidth();
        crop_it.setLayoutParams(params);
        // Dropping the old view also drops its point list, so every rebuild starts with an empty
        // trace.
        crop_it.removeAllViews();
        freecropview = new FreeCropView(this, freecrop, touchCallBackInterface);
        crop_it.addView(freecropview);
    }

    // The traced shape, starting at the first point the finger touched
    private Path getTracePath() {
        // Needs at least one traced point; with an empty list get(0) throws. The path is left
        // open, but the default FILL paint closes it when drawn.
        Path path = new Path();
        path.moveTo(freecropview.points.get(0).x, freecropview.points.get(0).y);
        for (int i = 0; i < freecropview.points.size(); i++) {
            path.lineTo(freecropview.points.get(i).x, freecropview.points.get(i).y);
        }
        return path;
    }

    /**
     * Same masking as the touch callback, but onto a display-sized canvas with a wider blur radius
     * of 40. Canvas area beyond freecrop's bounds stays transparent whichever mode is chosen.
     */
    public void getCropView(boolean keepInside) {
        Bitmap bitmap = Bitmap.createBitmap(dis_width, dis_height, freecrop.getConfig());
        Canvas canvas = new Canvas(bitmap);
        Paint paint = new Paint();
        paint.setMaskFilter(new BlurMaskFilter(40f, BlurMaskFilter.Blur.NORMAL));
        paint.setAntiAlias(true);
        Path path = getTracePath();
        System.out.println("points" + freecropview.points.size());
        canvas.drawPath(path, paint);
        if (keepInside) {
            paint.setXfermode(new PorterDuffXfermode(
                    PorterDuff.Mode.SRC_IN));
        } else {
            paint.setXfermode(new PorterDuffXfermode(
                    PorterDuff.Mode.SRC_OUT));
        }
        canvas.drawBitmap(freecrop, 0, 0, paint);
        our_image.setImageBitmap(bitmap);
    }


    @Override
    public void onBackPressed() {
        // Frees both bitmaps before finishing. MyImages.bitmap is left null, so anything reading
        // it later must set it again. While setImageBG still reads them (its progress bar shows)
        // they are left to the garbage collector.
        boolean stillFitting = loadView.getVisibility() == View.VISIBLE;
        // loadView is visible only between setImageBG's onPreExecute and onPostExecute.
        if (freecrop != null && !freecrop.isRecycled() && !stillFitting) {
            freecrop.recycle();
            freecrop = null;
        }

        if (MyImages.bitmap != null && !MyImages.bitmap.isRecycled() && !stillFitting) {
            MyImages.bitmap.recycle();
            MyImages.bitmap = null;
        }

        finish();
    }

    /**
     * Portrait-corrects MyImages.bitmap and scales it to fit the screen, then builds the crop
     * view. It runs on start and again after each new photo.
     */
    private class setImageBG extends AsyncTask<String, Void, String> {

        @Override
        protected void onPreExecute() {
            loadView.setVisibility(View.VISIBLE);
        }

        protected String doInBackground(String... args0) {
            // Constant.convertPortrait must return a non-null bitmap, since its size is read right
            // after.
            freecrop = Constant.convertPortrait(MyImages.bitmap, getApplicationContext());

            width = freecrop.getWidth();
            height = freecrop.getHeight();

            DisplayMetrics metrics = getResources().getDisplayMetrics();
            dis_width = metrics.widthPixels;
            dis_height = metrics.heightPixels;

            float dp = getResources().getDisplayMetrics().density;
            // A 1dp margin on the width; the height limit below reserves 60dp.
            final int p = (int) (1 * dp);

            int display_width = dis_width - p;
            int display_height = dis_height - (int) (60 * dp);
            // Enlarge small images to fit the screen, shrink everything else
            if ((width < display_width) && height < display_height) {

                // Grows by 10% a step, truncating each time. With a 500x500 image and a width
                // limit of 1079, the sides go 550, 605, 665, 731, 804, 884, 972, 1069, then stop
                // because 1069 is not below 1079 - 20.
                while (width < display_width - 20 && height < display_height) {
                    width = (int) (width * 1.1);
                    height = (int) (height * 1.1);

                }
                freecrop = Bitmap.createScaledBitmap(freecrop, width, height, true);

                return "Executed";
            }

            // Reached when either side is at or above its limit. Each compound assignment casts
            // back to int, truncating: with limits 1079x1860, 2000x3000 shrinks through 1800x2700
            // down to 1062x1593.
            while (width > display_width || height > display_height) {
                width *= 0.90;
                height *= 0.90;

            }

            freecrop = Bitmap.createScaledBitmap(freecrop, width, height, true);

            return "Executed";
        }

        /**
         * Hiding the progress bar first also tells onBackPressed that the bitmaps are free to
         * recycle again.
         */
        protected void onPostExecute(String result) {

            loadView.setVisibility(View.GONE);
            setlayout();
        }

    }

    @SuppressLint("WrongConstant")
    public void onClick(View v) {
        switch (v.getId()) {
            // With a trace present this opens EraseActivity and finishes this screen, whereas
            // iv_done below keeps it on the back stack.
            case R.id.rotate:
                rootRelative.setVisibility(View.VISIBLE);
                // No points means nothing was traced, so a snackbar is shown instead of leaving.
                if (freecropview.points.size() == 0) {

                    Snackbar snackbar = Snackbar
                            .make(rootRelative, "Please Crop it", Snackbar.LENGTH_SHORT);
                    TextView textView = snackbar.getView().findViewById(R.id.snackbar_text);
                    textView.setTextColor(Color.WHITE);
                    snackbar.show();
                } else {
                    startActivity(new Intent(FreeCropActivity.this, EraseActivity.class));
                    finish();
                }
                break;
            case R.id.reset:
                // Returns to tracing: hides the cut result, clears the preview, and rebuilds the
                // view with an empty trace.
                layoutCutComplateView.setVisibility(View.GONE);
                layoutMainView.setVisibility(View.VISIBLE);
                our_image.setImageBitmap(null);
                setlayout();
                break;

            case R.id.iv_done:

                rootRelative.setVisibility(View.VISIBLE);
                if (freecropview.points.size() == 0) {

                    Snackbar snackbar = Snackbar
                            .make(rootRelative, "Please Crop it", Snackbar.LENGTH_SHORT);
                    TextView textView = snackbar.getView().findViewById(R.id.snackbar_text);
                    textView.setTextColor(Color.WHITE);
                    snackbar.show();
                } else {
                    startActivity(new Intent(FreeCropActivity.this, EraseActivity.class));
                }
                break;
            case R.id.btnRotate:
                rotation = 90;
                // A positive angle turns clockwise, and the rotated copy replaces freecrop.
                // setlayout then resizes the container to the swapped dimensions so the new trace
                // lines up.
                freecrop = rotateset(freecrop, rotation);
                our_image.setImageBitmap(null);
                setlayout();
                break;
            case R.id.btnChangeBackground:
                bgPickerDialog();
                break;

            case R.id.hintView:
                closeView.setVisibility(View.GONE);
                break;

            default:
                break;
        }
    }

    TouchCallBackInterface touchCallBackInterface;

    /**
     * The dialog cannot be cancelled, so only its three buttons close it. The photo buttons start
     * their intent first and then dismiss.
     */
    private void bgPickerDialog() {
        final Dialog pdialog = new Dialog(this);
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

    private void openGallery() {
        // The picked document's URI comes back in onActivityResult under GALLERY_PHOTO.
        Intent pickImage = new Intent(Intent.ACTION_OPEN_DOCUMENT);
        pickImage.setType("image/*");
        startActivityForResult(pickImage, GALLERY_PHOTO);

    }

    /**
     * The camera writes the full image to test.png in the app's external files dir, through a
     * FileProvider URI kept in imageUri for onActivityResult. Each capture overwrites the same
     * file.
     */
    private void capturarFoto() {
        File photo = new File(getExternalFilesDir(null), "/test.png");
        Intent captureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        imageUri = FileProvider.getUriForFile(getApplicationContext(), getPackageName() + ".provider", photo);
        captureIntent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);

        // Both extras ask for the front camera; only the key differs by API level.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP_MR1) {
            captureIntent.putExtra("android.intent.extras.LENS_FACING_FRONT", 1);
        } else {
            captureIntent.putExtra("android.intent.extras.CAMERA_FACING", 1);
        }

        startActivityForResult(captureIntent, CAMERA_PHOTO);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // The camera result is used only on RESULT_OK, and the image is read back from imageUri
        // rather than from data.
        if (requestCode == CAMERA_PHOTO && resultCode == RESULT_OK) {
            try {
                if (Constant.bitmap != null) {
                    Constant.bitmap.recycle();
                }

                 // Replaces the source photo and reruns setImageBG, which refits it and rebuilds
                 // the view, so the current trace and rotation are lost.
                 MyImages.bitmap = Constant.resizeImage(MediaStore.Images.Media.getBitmap(this.getContentResolver(), imageUri), 720);

                new setImageBG().execute();

            } catch (IOException e) {
                e.printStackTrace();
            }

        } else if (requestCode == GALLERY_PHOTO && data != null) {
            try {

                MyImages.bitmap = Constant.resizeImage(MediaStore.Images.Media.getBitmap(this.getContentResolver(), data.getData()), 720);

                new setImageBG().execute();

            } catch (Exception e) {

                e.printStackTrace();
            }

        }
    }
}
