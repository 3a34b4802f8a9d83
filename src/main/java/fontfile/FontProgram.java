package fontfile;

/**
 * How a simple font maps its single-byte codes to Unicode and glyph names.
 */
public interface FontProgram {

    boolean isSymbolFont();

    /**
     * True if @param code maps to a Unicode value.
     */
    boolean hasCode(int code);

    /**
     * True if a Differences array changes the base encoding.
     */
    boolean hasDifferences();

    boolean canEncode(int unicode);

    /**
     * The glyph name of @param code, ".notdef" if it has none.
     */
    String getGlyphName(int code);

    String getEncodingName();

    /**
     * The Unicode value of @param code, or -1.
     */
    int getUnicode(int code);

    /**
     * The code of @param unicode, or -1 if the encoding cannot write it.
     */
    int encode(int unicode);
}
