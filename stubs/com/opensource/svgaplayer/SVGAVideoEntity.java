/*
 * Stand-in for SVGAPlayer's SVGAVideoEntity (not on Maven Central): a decoded SVGA movie. The
 * stand-in keeps the movie description as it was unpacked and does not read it further.
 */
package com.opensource.svgaplayer;

public class SVGAVideoEntity {
    final byte[] movie;

    SVGAVideoEntity(byte[] movie) {
        this.movie = movie;
    }
}
