/*
 * Carries the width and height PdfCreator turns into each page's rectangle; 36-point margins come
 * off every side, so A4 leaves 523 by 770 for content.
 */
package pdfgeom;

/**
 * A page size in points (1/72 inch).
 */
public final class PageFormat {
    /** A4, 595 x 842 points. */
    public static final PageFormat STANDARD = new PageFormat(595f, 842f);

    private final float width;
    private final float height;

    public PageFormat(float width, float height) {
        this.width = width;
        this.height = height;
    }

    public float getWidth() {
        return width;
    }

    public float getHeight() {
        return height;
    }
}
