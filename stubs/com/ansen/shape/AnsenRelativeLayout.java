/*
 * Stand-in for AnsenRelativeLayout (AnsenShape view library, not on Maven
 * Central): a plain RelativeLayout.
 * The library's shape attributes (solid and stroke colours, corners) are not read; layouts that
 * name this class get the plain widget.
 */
package com.ansen.shape;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

public class AnsenRelativeLayout extends RelativeLayout {
    public AnsenRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
