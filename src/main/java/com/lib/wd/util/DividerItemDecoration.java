/*
 * Reserves a gap after each item in getItemOffsets and paints a line into that same gap in onDraw.
 * Both read size and orientation, so the drawn line fills exactly the space reserved.
 */
package com.lib.wd.util;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.View;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Draws a one-pixel line of the given colour between the items of a list: below each item for a
 * vertical list (orientation 1), right of each item for a horizontal one (0).
 */
public class DividerItemDecoration extends RecyclerView.ItemDecoration {
    public static final int HORIZONTAL = 0;
    public static final int VERTICAL = 1;

    public final int orientation;
    public final Paint paint = new Paint();
    /**
     * Counts raw pixels, not dp: on a density-3 screen, 1 stays 1 px, while
     * DisplayHelper.dp2px(context, 1) gives 3.
     */
    public int size = 1;

    public DividerItemDecoration(Context context, int orientation, int colorRes) {
        this.orientation = orientation;
        paint.setColor(ContextCompat.getColor(context, colorRes));
        paint.setStyle(Paint.Style.FILL);
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        // Any orientation other than 1 is treated as horizontal, so a value such as 2 also gets a
        // right-hand gap.
        if (orientation == VERTICAL) {
            outRect.set(0, 0, 0, size);
        } else {
            outRect.set(0, 0, size, 0);
        }
    }

    @Override
    public void onDraw(Canvas canvas, RecyclerView parent, RecyclerView.State state) {
        // Only attached children are visited. The last one also gets a line, since every item is
        // given a gap.
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            if (orientation == VERTICAL) {
                // The line starts at the child's bottom, inside the gap left below it, and spans
                // the list's width minus its side padding.
                int top = child.getBottom();
                canvas.drawRect(parent.getPaddingLeft(), top, parent.getWidth() - parent.getPaddingRight(), top + size, paint);
            } else {
                int left = child.getRight();
                canvas.drawRect(left, parent.getPaddingTop(), left + size, parent.getHeight() - parent.getPaddingBottom(), paint);
            }
        }
    }
}
