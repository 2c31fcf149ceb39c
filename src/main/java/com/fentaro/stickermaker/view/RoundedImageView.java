/*
 * Builds a rounded-rectangle path whenever the view is resized and clips the canvas to it before
 * ImageView draws, so the image, not the background, gets rounded corners.
 */
package com.fentaro.stickermaker.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.support.v7.widget.AppCompatImageView;
import android.util.AttributeSet;

/**
 * An ImageView whose content is clipped to rounded corners.
 */
public class RoundedImageView extends AppCompatImageView {
    private final Path clipPath = new Path();

    public RoundedImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    // The clip follows the view's size, so it is built when that changes rather than on each draw
    @Override
    protected void onSizeChanged(int width, int height, int oldWidth, int oldHeight) {
        super.onSizeChanged(width, height, oldWidth, oldHeight);
        // Eight dp, which is 24 pixels at density 3.
        float radius = 8 * getResources().getDisplayMetrics().density;
        clipPath.reset();
        clipPath.addRoundRect(new RectF(0, 0, width, height), radius, radius, Path.Direction.CW);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The clip is set first so that everything super draws is cut at the corners.
        canvas.clipPath(clipPath);
        super.onDraw(canvas);
    }
}
