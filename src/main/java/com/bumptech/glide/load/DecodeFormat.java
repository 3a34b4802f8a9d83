/*
 * Two bitmap decode preferences, with DEFAULT fixed to PREFER_ARGB_8888 in a static initializer.
 */
package com.bumptech.glide.load;

public enum DecodeFormat {
    PREFER_ARGB_8888,
    PREFER_RGB_565;
    
    public static final DecodeFormat DEFAULT;

    static {
        DEFAULT = PREFER_ARGB_8888;
    }
}
