/*
 * Stand-in for AnsenTextView (AnsenShape view library, not on Maven
 * Central): a plain TextView.
 * The library's shape attributes (solid and stroke colours, corners) are not read; layouts that
 * name this class get the plain widget.
 */
package com.ansen.shape;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

public class AnsenTextView extends TextView {
    public AnsenTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
