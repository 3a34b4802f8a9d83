/*
 * Stand-in for AnsenView (AnsenShape view library, not on Maven
 * Central): a plain View.
 * The library's shape attributes (solid and stroke colours, corners) are not read; layouts that
 * name this class get the plain widget.
 */
package com.ansen.shape;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public class AnsenView extends View {
    public AnsenView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
