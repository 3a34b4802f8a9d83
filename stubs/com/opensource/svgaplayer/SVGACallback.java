/*
 * Stand-in for SVGAPlayer's SVGACallback (not on Maven Central): told when an SVGAImageView's
 * animation pauses, finishes or steps. The stand-in renders no frames, so it only ever reports the
 * finish.
 */
package com.opensource.svgaplayer;

public interface SVGACallback {
    void onPause();

    void onFinished();

    void onStep(int frame, double percentage);
}
