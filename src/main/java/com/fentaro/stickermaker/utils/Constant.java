/*
 * Static helpers: resizeImage and convertPortrait prepare bitmaps for the editor, and the two
 * broadcast methods send one action whose TYPE extra tells receivers which image is ready.
 */
package com.fentaro.stickermaker.utils;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;

import com.fentaro.stickermaker.stickerEditor.activity.FreeCropActivity;

/**
 * Image helpers shared by the editor screens, and the broadcasts that hand a finished image to
 * AddCustomSticker (action <package>.USER_ACTION, TYPE 1 tray icon, TYPE 2 sticker).
 */
public class Constant {
    public static Bitmap bitmap;

    // Scales the image down so that its longer side is at most maxSize; a smaller one is returned as it is.
    public static Bitmap resizeImage(Bitmap image, int maxSize) {
        int width = image.getWidth();
        int height = image.getHeight();
        if (width <= maxSize && height <= maxSize) {
            return image;
        }
        // The scale comes from the longer side: 1000x500 with maxSize 720 gives 0.72 and so
        // 720x360, and Math.round keeps each side within half a pixel of its scaled size.
        float scale = (float) maxSize / Math.max(width, height);
        return Bitmap.createScaledBitmap(image, Math.round(width * scale), Math.round(height * scale), true);
    }

    // An ARGB_8888 copy of the image, turned 90 degrees when it is wider than tall.
    public static Bitmap convertPortrait(Bitmap image, Context context) {
        // The copy is mutable and ARGB_8888 whatever the source's config, so later drawing keeps
        // transparency; the source is not changed.
        Bitmap copy = image.copy(Bitmap.Config.ARGB_8888, true);
        if (copy.getWidth() > copy.getHeight()) {
            return FreeCropActivity.rotateset(copy, 90);
        }
        return copy;
    }

    public static void addStickerTryIconBrodcast(Context context) {
        sendUserAction(context, 1);
    }

    public static void addStickerSubIconBrodcast(Context context) {
        sendUserAction(context, 2);
    }

    private static void sendUserAction(Context context, int type) {
        // The action is built from the running package's name, so package a.b sends
        // a.b.USER_ACTION, and a receiver has to filter on that exact string.
        Intent intent = new Intent(context.getPackageName() + ".USER_ACTION");
        intent.putExtra("TYPE", type);
        context.sendBroadcast(intent);
    }
}
