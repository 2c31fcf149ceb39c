package com.fentaro.stickermaker.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.net.Uri;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Saves images in the sizes the receiving app takes: a 96x96 PNG tray icon and a 512x512
 * WebP sticker. The image keeps its aspect, centred on a transparent square, and is written to
 * files/<folder>/<name> with the format's extension; the file's Uri is returned.
 */
public class ImageManipulation {

    public static Uri saveTrayIcon(Bitmap bitmap, String folder, String name, Context context) throws IOException {
        return save(bitmap, 96, Bitmap.CompressFormat.PNG, new File(new File(context.getFilesDir(), folder), name + ".png"));
    }

    public static Uri saveSticker(Bitmap bitmap, String folder, String name, Context context) throws IOException {
        return save(bitmap, 512, Bitmap.CompressFormat.WEBP, new File(new File(context.getFilesDir(), folder), name + ".webp"));
    }

    private static Uri save(Bitmap bitmap, int size, Bitmap.CompressFormat format, File file) throws IOException {
        Bitmap square = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
        // The smaller ratio makes the whole image fit the square: a 720x540 image into 512 gets
        // 512/720 and becomes 512x384, placed at left 0 and top 64; smaller images are scaled up
        // the same way.
        float scale = Math.min((float) size / bitmap.getWidth(), (float) size / bitmap.getHeight());
        int width = Math.round(bitmap.getWidth() * scale);
        int height = Math.round(bitmap.getHeight() * scale);
        int left = (size - width) / 2;
        int top = (size - height) / 2;
        new Canvas(square).drawBitmap(bitmap, null, new Rect(left, top, left + width, top + height), new Paint(Paint.FILTER_BITMAP_FLAG));

        // Creates the folder on first use; if it cannot be made, opening the stream throws an
        // IOException to the caller.
        file.getParentFile().mkdirs();
        FileOutputStream out = new FileOutputStream(file);
        try {
            // Quality 90: PNG is lossless and ignores it, while for WebP it sets the lossy
            // quality.
            square.compress(format, 90, out);
        } finally {
            // In finally, so the stream is closed even when compress throws.
            out.close();
        }
        return Uri.fromFile(file);
    }
}
