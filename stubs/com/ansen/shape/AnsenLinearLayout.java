/*
 * Stand-in for AnsenLinearLayout (AnsenShape view library, not on Maven
 * Central): a plain LinearLayout.
 * The library's shape attributes (solid and stroke colours, corners) are not read; layouts that
 * name this class get the plain widget.
 */
package com.ansen.shape;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

public class AnsenLinearLayout extends LinearLayout {
    public AnsenLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
