/*
 * Copies the static cut bitmap from FreeCropActivity into a mutable bitmap, paints transparency
 * onto it along each drag, and on done saves the result through ImageManipulation.saveSticker. The
 * sticker's Uri is stored in preferences under URI, a TYPE 2 broadcast announces it, and both this
 * screen and FreeCropActivity close. The cut bitmap must be set before this activity starts.
 */
package com.fentaro.stickermaker.stickerEditor.activity;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import com.fentaro.stickermaker.R;
import com.fentaro.stickermaker.activity.BaseActivity;
import com.fentaro.stickermaker.utils.Constant;
import com.fentaro.stickermaker.utils.ImageManipulation;

import java.io.IOException;

/**
 * Shows the cut from FreeCropActivity; a finger drag erases along its path. Done saves what is
 * left, cropped to its visible pixels, as a sticker and hands it to AddCustomSticker.
 */
public class EraseActivity extends BaseActivity {
    private ImageView eraseImage;
    private Bitmap eraseBitmap;
    private Canvas eraseCanvas;
    private final Paint erasePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float[] lastPoint = new float[2];

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_erase);

        // A mutable ARGB_8888 copy is needed because a Canvas draws only into a mutable bitmap and
        // the alpha channel has to hold the cleared pixels; the cut itself stays untouched, so
        // going back keeps it whole.
        eraseBitmap = FreeCropActivity.cutImageBitmap.copy(Bitmap.Config.ARGB_8888, true);
        eraseCanvas = new Canvas(eraseBitmap);
        eraseImage = findViewById(R.id.eraseImage);
        eraseImage.setImageBitmap(eraseBitmap);

        // CLEAR sets every pixel under the stroke to fully transparent instead of painting a
        // colour.
        erasePaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
        erasePaint.setStyle(Paint.Style.STROKE);
        erasePaint.setStrokeCap(Paint.Cap.ROUND);
        // Forty bitmap pixels, not screen pixels, because the strokes land on the bitmap; on
        // screen the width grows or shrinks with the image.
        erasePaint.setStrokeWidth(40);

        eraseImage.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent event) {
                // From the view's coordinates to the bitmap's
                float[] point = {event.getX(), event.getY()};
                Matrix toBitmap = new Matrix();
                // The inverse of the matrix that places the bitmap in the view maps a touch back
                // into bitmap pixels; if the image matrix only scales by 2, a touch at (100, 100)
                // maps to (50, 50).
                eraseImage.getImageMatrix().invert(toBitmap);
                toBitmap.mapPoints(point);
                // DOWN only records the start point; MOVE and UP draw a segment from the last
                // point, so each gesture is a chain of short lines with no jump from where the
                // previous gesture ended.
                if (event.getAction() != MotionEvent.ACTION_DOWN) {
                    eraseCanvas.drawLine(lastPoint[0], lastPoint[1], point[0], point[1], erasePaint);
                    eraseImage.invalidate();
                }
                lastPoint[0] = point[0];
                lastPoint[1] = point[1];
                return true;
            }
        });

        findViewById(R.id.btnBack).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });

        findViewById(R.id.iv_done).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                saveSticker();
            }
        });
    }

    private void saveSticker() {
        Bitmap sticker = getMainFrameBitmap(eraseImage);
        // On a null result the method stops here with a message and the screen stays open.
        if (sticker == null) {
            Toast.makeText(this, "Nothing left to save.", Toast.LENGTH_SHORT).show();
            return;
        }
        try {
            // The folder and the file name are each built from the current time in milliseconds
            // with a fixed suffix; the saved image is a 512x512 WebP.
            Uri file = ImageManipulation.saveSticker(sticker, System.currentTimeMillis() + "wew", System.currentTimeMillis() + "wedsdw", getApplicationContext());
            // Written before the broadcast, and apply updates the in-memory values at once, so the
            // Uri is already stored when the TYPE 2 broadcast goes out.
            preferenc.putString("URI", file.toString());
            Constant.addStickerSubIconBrodcast(this);
            // Closes the crop screen through its static reference when it is set, so finishing
            // returns past it.
            if (FreeCropActivity.freeCropActivity != null) {
                FreeCropActivity.freeCropActivity.finish();
            }
            finish();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}
