package fontfile;

import java.util.HashMap;
import java.util.Map;

import glyph.Glyph;

/**
 * A loaded font program: its glyphs, found by code or by Unicode value, with its metrics, extras
 * and descriptor flags.
 */
public class FontFile {
    public final Map<Integer, Glyph> glyphsByCode = new HashMap<Integer, Glyph>();
    public final Map<Integer, Glyph> glyphsByUnicode = new HashMap<Integer, Glyph>();
    public FontMetrics metrics = new FontMetrics();
    public FontExtras extras = new FontExtras();
    public int flags;

    /**
     * Adds a glyph under its code and, if it has one, its Unicode value.
     */
    public void addGlyph(Glyph glyph) {
        // A later glyph with the same code or Unicode value replaces the earlier one.
        glyphsByCode.put(glyph.getCode(), glyph);
        // Glyphs whose Unicode value is -1 can be found only by code.
        if (glyph.getUnicode() > -1) {
            glyphsByUnicode.put(glyph.getUnicode(), glyph);
        }
    }

    /**
     * Null when no glyph has that code.
     */
    public Glyph getGlyph(int code) {
        return glyphsByCode.get(code);
    }

    public Glyph getGlyphByUnicode(int unicode) {
        return glyphsByUnicode.get(unicode);
    }

    public FontMetrics getMetrics() {
        return metrics;
    }

    public FontExtras getExtras() {
        return extras;
    }

    public int getFlags() {
        return flags;
    }
}
