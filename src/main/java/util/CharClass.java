package util;

/**
 * Character classes used when turning text into glyphs.
 */
public final class CharClass {

    /**
     * True for characters that show nothing and may be left out of a glyph run: controls other
     * than white space and format characters such as the zero-width space.
     */
    public static boolean isIgnorable(int codePoint) {
        // Uses Java's rule: ISO controls that are not white space, such as U+0000 or U+007F, plus
        // format characters. Tab and newline give false.
        return Character.isIdentifierIgnorable(codePoint);
    }
}
