package flags;

/**
 * Bits of the Flags entry of a font descriptor.
 */
public final class FontFlags {
    /**
     * Bit 3: the font uses glyphs outside the standard Latin set.
     */
    public static final int SYMBOLIC = 1 << 2;
    /**
     * Bit 6: the font uses the standard Latin glyph set.
     */
    public static final int NONSYMBOLIC = 1 << 5;
}
