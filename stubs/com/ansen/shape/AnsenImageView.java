/*
 * Stand-in for AnsenImageView (AnsenShape view library, not on Maven
 * Central): a plain ImageView.
 * The library's shape attributes (solid and stroke colours, corners) are not read; layouts that
 * name this class get the plain widget.
 */
package com.ansen.shape;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

public class AnsenImageView extends ImageView {
    public AnsenImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
