package com.scanlibrary;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PointF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.FrameLayout;

import java.util.HashMap;
import java.util.Map;

/**
 * The crop frame over the image: four corners (0 top-left, 1 top-right, 2 bottom-left,
 * 3 bottom-right) in the shown image's pixels, joined by lines. The view is the image plus
 * scanPadding on every side, so a corner can be grabbed at the image's edge; dragging near a
 * corner moves it, never beyond the image.
 */
public class PolygonView extends FrameLayout {
    /**
     * Keyed 0 to 3. onDraw draws nothing until there are at least four entries.
     */
    private final Map<Integer, PointF> points = new HashMap<>();
    private final Paint linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint cornerPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float padding;
    private int dragging = -1;

    public PolygonView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // FrameLayout skips onDraw by default; without this call the frame would never be drawn.
        setWillNotDraw(false);
        padding = getResources().getDimension(R.dimen.scanPadding);
        linePaint.setColor(Color.parseColor("#FFFF6000"));
        linePaint.setStrokeWidth(3f);
        cornerPaint.setColor(Color.parseColor("#FFFF6000"));
    }

    /**
     * The corners as they stand, by key.
     */
    public Map<Integer, PointF> getPoints() {
        return points;
    }

    public void setPoints(Map<Integer, PointF> corners) {
        points.clear();
        for (Map.Entry<Integer, PointF> corner : corners.entrySet()) {
            // The points are copied, so dragging never moves the caller's points. getPoints,
            // however, returns this map itself, and its points change as corners are dragged.
            points.put(corner.getKey(), new PointF(corner.getValue().x, corner.getValue().y));
        }
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (points.size() < 4) {
            return;
        }
        // The 0-1-3-2 order follows the corner layout, so the lines form the outline rather than a
        // cross.
        line(canvas, 0, 1);
        line(canvas, 1, 3);
        line(canvas, 3, 2);
        line(canvas, 2, 0);
        for (PointF point : points.values()) {
            // The radius is half the padding, so a corner at the image's edge still fits inside
            // the view.
            canvas.drawCircle(point.x + padding, point.y + padding, padding / 2, cornerPaint);
        }
    }

    private void line(Canvas canvas, int from, int to) {
        PointF a = points.get(from);
        PointF b = points.get(to);
        canvas.drawLine(a.x + padding, a.y + padding, b.x + padding, b.y + padding, linePaint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Subtracting the padding turns a touch point into the image's pixels.
        float x = event.getX() - padding;
        float y = event.getY() - padding;
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                dragging = nearestCorner(x, y);
                // A touch away from every corner returns false, leaving the gesture to other
                // views.
                return dragging >= 0;
            case MotionEvent.ACTION_MOVE:
                if (dragging < 0) {
                    return false;
                }
                // The image spans the view less the padding on each side.
                float maxX = getWidth() - 2 * padding;
                float maxY = getHeight() - 2 * padding;
                // Example: a view 540px wide with 20px padding keeps x within 0 to 500.
                points.get(dragging).set(Math.max(0, Math.min(maxX, x)), Math.max(0, Math.min(maxY, y)));
                invalidate();
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                dragging = -1;
                return true;
            default:
                return dragging >= 0;
        }
    }

    /**
     * The corner within twice the padding of the touch, the closest one if several; -1 for none.
     */
    private int nearestCorner(float x, float y) {
        int nearest = -1;
        // A touch more than 2 * padding from every corner grabs nothing. Because the test is <=, a
        // later corner at an equal distance wins.
        double best = 2 * padding;
        for (Map.Entry<Integer, PointF> corner : points.entrySet()) {
            double distance = Math.hypot(corner.getValue().x - x, corner.getValue().y - y);
            if (distance <= best) {
                best = distance;
                nearest = corner.getKey();
            }
        }
        return nearest;
    }
}
