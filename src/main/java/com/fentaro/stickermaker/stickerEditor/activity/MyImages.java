/*
 * Opens the document picker once, scales the chosen image into the static bitmap field, then
 * starts FreeCropActivity, which reads the image from that field.
 */
package com.fentaro.stickermaker.stickerEditor.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.annotation.Nullable;

import com.fentaro.stickermaker.activity.BaseActivity;
import com.fentaro.stickermaker.utils.Constant;

import java.io.IOException;

/**
 * Lets the user pick an image with the system picker and opens FreeCropActivity on it. It closes
 * itself either way.
 */
public class MyImages extends BaseActivity {
    private static final int PICK_IMAGE = 1000;
    /**
     * The image FreeCropActivity crops, at most 720 pixels on its longer side.
     */
    public static Bitmap bitmap;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Only on a fresh start, so a screen recreated after rotation does not open a second
        // picker.
        if (savedInstanceState == null) {
            Intent pickImage = new Intent(Intent.ACTION_OPEN_DOCUMENT);
            pickImage.setType("image/*");
            startActivityForResult(pickImage, PICK_IMAGE);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == PICK_IMAGE && resultCode == RESULT_OK && data != null) {
            try {
                // Scaled to at most 720 on the longer side before cropping, so 4000x3000 becomes
                // 720x540.
                bitmap = Constant.resizeImage(MediaStore.Images.Media.getBitmap(getContentResolver(), data.getData()), 720);
                startActivity(new Intent(this, FreeCropActivity.class));
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        // Reached after success, cancel and error alike, so this screen always closes once the
        // picker returns.
        finish();
    }
}
