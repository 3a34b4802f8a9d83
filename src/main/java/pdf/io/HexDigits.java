package pdf.io;

/**
 * Hexadecimal digit values, as used by ASCIIHexDecode and hex strings.
 */
public final class HexDigits {

    /**
     * @return 0..15 for 0-9, a-f and A-F; -1 for any other character.
     */
    public static int digitValue(int c) {
        if (c >= '0' && c <= '9') {
            return c - '0';
        }
        if (c >= 'a' && c <= 'f') {
            return c - 'a' + 10;
        }
        if (c >= 'A' && c <= 'F') {
            return c - 'A' + 10;
        }
        // Returning -1 lets a caller tell a non-digit, or the end of input, apart from digit 0.
        return -1;
    }
}
