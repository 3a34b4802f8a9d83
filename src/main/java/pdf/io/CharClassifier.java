package pdf.io;

/**
 * Character classes of the PDF syntax.
 */
public final class CharClassifier {

    /**
     * PDF white space: NUL, tab, line feed, form feed, carriage return and space.
     */
    public static boolean isWhitespace(int c) {
        // The end-of-input value -1, and anything else not listed, is not white space.
        return c == 0 || c == 9 || c == 10 || c == 12 || c == 13 || c == 32;
    }
}
