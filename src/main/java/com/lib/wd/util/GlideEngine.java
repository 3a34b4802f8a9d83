/*
 * One shared instance from createGlideEngine loads an address into an ImageView.
 * Glide.with(context) ties each request to that context's lifecycle.
 */
package com.lib.wd.util;

import android.content.Context;
import android.widget.ImageView;

import com.bumptech.glide.Glide;

/**
 * Loads images through Glide.
 */
public final class GlideEngine {
    private static final GlideEngine INSTANCE = new GlideEngine();

    private GlideEngine() {
    }

    public static GlideEngine createGlideEngine() {
        return INSTANCE;
    }

    public void loadImage(Context context, String url, ImageView imageView) {
        Glide.with(context).load(url).into(imageView);
    }
}
