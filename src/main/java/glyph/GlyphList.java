package glyph;

import java.util.ArrayList;
import java.util.List;

/**
 * The glyphs a text was turned into, in order.
 */
public class GlyphList {
    public final List<Glyph> glyphs;

    public GlyphList(List<Glyph> glyphs) {
        // The caller's list is copied, so later changes to it do not reach this one.
        this.glyphs = new ArrayList<Glyph>(glyphs);
    }

    public Glyph get(int index) {
        return glyphs.get(index);
    }

    public int size() {
        return glyphs.size();
    }
}
