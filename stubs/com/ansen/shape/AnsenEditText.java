/*
 * Stand-in for AnsenEditText (AnsenShape view library, not on Maven
 * Central): a plain EditText.
 * The library's shape attributes (solid and stroke colours, corners) are not read; layouts that
 * name this class get the plain widget.
 */
package com.ansen.shape;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.EditText;

public class AnsenEditText extends EditText {
    public AnsenEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
