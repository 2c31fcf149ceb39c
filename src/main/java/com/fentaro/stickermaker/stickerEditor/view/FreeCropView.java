/*
 * Custom view for the free crop: it draws the bitmap at the top-left with a white stroke over it,
 * and records every touch point, in view coordinates, into the shared static list for its owner to
 * build the crop from. The owner learns through the callback that the finger has lifted and may
 * then ask isTraceClosed.
 */
package com.fentaro.stickermaker.stickerEditor.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Point;
import android.view.MotionEvent;
import android.view.View;

import com.fentaro.stickermaker.callback.TouchCallBackInterface;

import java.util.ArrayList;
import java.util.List;

/**
 * Shows the image to crop and the finger's trace over it. The traced points are kept in the static
 * list points, which a new view clears; the callback runs when the finger lifts.
 */
public class FreeCropView extends View {
    /**
     * Static, so the points outlive the view and can be read from other classes; only one crop
     * view at a time can use them.
     */
    public static List<Point> points = new ArrayList<>();
    private final Bitmap bitmap;
    private final TouchCallBackInterface touchCallBackInterface;
    private final Paint tracePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path tracePath = new Path();

    public FreeCropView(Context context, Bitmap bitmap, TouchCallBackInterface touchCallBackInterface) {
        super(context);
        this.bitmap = bitmap;
        this.touchCallBackInterface = touchCallBackInterface;
        // Creating a view starts a fresh trace; the path belongs to the view, so it also starts
        // empty.
        points.clear();
        tracePaint.setStyle(Paint.Style.STROKE);
        // Five dp, which is 15 pixels at density 3.
        tracePaint.setStrokeWidth(5 * getResources().getDisplayMetrics().density);
        tracePaint.setColor(Color.WHITE);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Drawn unscaled at (0, 0), so view and bitmap coordinates agree and the recorded points
        // can be used on the bitmap directly.
        canvas.drawBitmap(bitmap, 0, 0, null);
        canvas.drawPath(tracePath, tracePaint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        Point point = new Point((int) event.getX(), (int) event.getY());
        points.add(point);
        // Every event other than DOWN extends the line, UP included, so the last point joins the
        // path.
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            tracePath.moveTo(point.x, point.y);
        } else {
            tracePath.lineTo(point.x, point.y);
        }
        if (event.getAction() == MotionEvent.ACTION_UP) {
            touchCallBackInterface.callback();
        }
        invalidate();
        return true;
    }

    // True when the trace ended within 20dp of where it started: the inside of the shape is kept.
    public boolean isTraceClosed() {
        // Needs at least one point or get(0) throws; with a single point the trace counts as
        // closed. At density 2 the limit is 40 pixels: a start at (100, 100) and an end at (130,
        // 120) lie 36 apart, so the trace is closed.
        Point first = points.get(0);
        Point last = points.get(points.size() - 1);
        return Math.hypot(first.x - last.x, first.y - last.y) < 20 * getResources().getDisplayMetrics().density;
    }
}
