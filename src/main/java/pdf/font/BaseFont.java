package pdf.font;

import java.util.List;

import fontfile.FontFile;
import glyph.Glyph;
import glyph.GlyphList;
import objects.ContentStream;
import prop.tree.PropertyKey;
import prop.tree.PropertyMap;

/**
 * A font as written into a PDF: its font dictionary and font program, and the conversion of text
 * into glyphs and of glyphs into content stream bytes.
 */
public abstract class BaseFont {
    public PropertyMap dictionary;
    public FontFile fontFile;
    /**
     * Whether the font program goes into the file, and whether only the used glyphs do.
     */
    public boolean embedded;
    /**
     * Whether only the used glyphs go in; on its own it says nothing about embedded.
     */
    public boolean subset;

    /**
     * A font read from @param dict.
     */
    public BaseFont(PropertyMap dict) {
        // The map is kept, not copied, so whoever passed it sees later changes made through this
        // font.
        this.dictionary = dict;
    }

    /**
     * A new font with an empty dictionary.
     */
    public BaseFont() {
        this(new PropertyMap());
    }

    public PropertyMap getDictionary() {
        return dictionary;
    }

    public Glyph glyphForUnicode(int unicode) {
        // Without a font program no character maps, so isMapped is false for every character.
        return fontFile == null ? null : fontFile.getGlyphByUnicode(unicode);
    }

    /**
     * True if the font program has a glyph for @param unicode.
     */
    public boolean isMapped(int unicode) {
        return glyphForUnicode(unicode) != null;
    }

    public boolean isEmbedded() {
        return embedded;
    }

    public boolean isSubset() {
        return subset;
    }

    /**
     * Starts a new descriptor with the entries of the descriptor the font was read with, if any,
     * so that entries this code does not write (such as the font file streams) are kept.
     */
    public void fillDescriptor(PropertyMap descriptor) {
        // This is meant to run first on an empty descriptor, so that the entries written after it
        // are the ones that stand.
        PropertyMap old = dictionary.getMap(PropertyKey.FONT_DESCRIPTOR);
        if (old != null) {
            descriptor.putAll(old);
        }
    }

    /**
     * Adds the glyph for the character at @param index to @param out.
     *
     * @return the number of chars consumed
     */
    public abstract int collectGlyph(String text, int index, List<Glyph> out);

    /**
     * Adds the glyphs of text[from..to] (inclusive) to @param out while the font can show them.
     *
     * @return the number of chars consumed
     */
    public abstract int collectGlyphRun(String text, int from, int to, List<Glyph> out);

    /**
     * The whole text in one go, as opposed to collectGlyph and collectGlyphRun, which take part of
     * it.
     */
    public abstract GlyphList toGlyphs(String text);

    /**
     * Writes glyphs begin..end (inclusive) of @param glyphs to @param out as a string.
     */
    public abstract void encodeGlyphs(GlyphList glyphs, int begin, int end, ContentStream out);
}
