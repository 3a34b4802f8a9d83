/*
 * Holds a font program's global metrics as public fields with matching getters, all in 1/1000 em.
 * The scalar fields start at zero and the bounding box at four zeros.
 */
package fontfile;

/**
 * Global metrics of a font program, in 1/1000 em.
 */
public class FontMetrics {
    public int ascent;
    public int descent;
    public int capHeight;
    public int xHeight;
    public int stemV;
    public int stemH;
    public float italicAngle;
    /**
     * llx, lly, urx, ury.
     */
    public int[] boundingBox = new int[4];

    public int getAscent() {
        return ascent;
    }

    public int getDescent() {
        return descent;
    }

    public int getCapHeight() {
        return capHeight;
    }

    public int getXHeight() {
        return xHeight;
    }

    public int getStemV() {
        return stemV;
    }

    public int getStemH() {
        return stemH;
    }

    public float getItalicAngle() {
        return italicAngle;
    }

    /**
     * Returns the array itself, so writes through it change these metrics.
     */
    public int[] getBoundingBox() {
        return boundingBox;
    }
}
