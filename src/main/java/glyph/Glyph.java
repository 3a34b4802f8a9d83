package glyph;

/**
 * One glyph of a font: its byte code, advance width (in 1/1000 em) and Unicode value (-1 if none).
 */
public class Glyph {
    public final int code;
    public final int width;
    public final int unicode;

    /**
     * No range checks here; a unicode of -1 marks a glyph without a Unicode value.
     */
    public Glyph(int code, int width, int unicode) {
        this.code = code;
        this.width = width;
        this.unicode = unicode;
    }

    public int getCode() {
        return code;
    }

    public int getWidth() {
        return width;
    }

    public int getUnicode() {
        return unicode;
    }
}
