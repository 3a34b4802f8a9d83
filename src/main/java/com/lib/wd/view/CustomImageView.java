package com.lib.wd.view;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

/**
 * The result screen's photo: an image view that the single captured image is loaded into.
 */
public class CustomImageView extends AppCompatImageView {

    /**
     * Only the constructor that layout inflation calls is given, so creating this view in code
     * needs an AttributeSet too.
     */
    public CustomImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
