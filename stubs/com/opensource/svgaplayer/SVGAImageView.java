/*
 * Stand-in for SVGAPlayer's SVGAImageView (not on Maven Central): a plain ImageView that knows
 * whether its movie is playing. No frames are drawn; stopping a playing movie reports the finish
 * to the callback, as the real view does.
 */
package com.opensource.svgaplayer;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

public class SVGAImageView extends ImageView {
    private SVGACallback callback;
    private boolean animating;

    public SVGAImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setCallback(SVGACallback callback) {
        this.callback = callback;
    }

    /** Plays only when the view holds a decoded movie. */
    public void startAnimation() {
        if (getDrawable() instanceof SVGADrawable) {
            animating = true;
        }
    }

    public void stopAnimation() {
        if (!animating) {
            return;
        }
        animating = false;
        if (callback != null) {
            callback.onFinished();
        }
    }
}
