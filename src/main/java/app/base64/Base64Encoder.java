package app.base64;

import javax.xml.datatype.DatatypeConfigurationException;
import javax.xml.datatype.DatatypeFactory;

public final class Base64Encoder implements BinaryEncoder {
    public static final char[] ENCODE_TABLE;

    static {
        // Only the encode table is kept; the other results are discarded.
        new Base64Encoder();
        "0123456789ABCDEF".toCharArray();
        // Only ENCODE_TABLE must be set before encodeChar runs; a DatatypeFactory failure aborts
        // class loading with an Error.
        createDecodeTable();
        ENCODE_TABLE = createEncodeTable();
        try {
            DatatypeFactory.newInstance();
        } catch (DatatypeConfigurationException e) {
            throw new Error(e);
        }
    }

    /**
     * Creates a String from the byte array using the Base64 encoding scheme.
     */
    public static String encodeToString(final byte[] bin) {
        return encodeRange(bin, 0, bin.length);
    }

    /**
     * Creates a String from the byte array using the Base64 encoding scheme.
     */
    public static String encodeRange(final byte[] bin, int start, int len) {
        char[] out = new char[((len + 2) / 3) * 4];
        encodeTo(bin, start, len, out, 0);
        return new String(out);
    }

    /**
     * Decode table for base64 characters.
     */
    public static byte[] createDecodeTable() {
        byte[] t = new byte[0x80];
        for (int i = 0; i < t.length; i++) t[i] = -1;  // -1 marks an illegal character

        for (int i = 'A'; i <= 'Z'; i++) t[i] = (byte) (i - 'A');
        for (int i = 'a'; i <= 'z'; i++) t[i] = (byte) (i - 'a' + 26);
        for (int i = '0'; i <= '9'; i++) t[i] = (byte) (i - '0' + 52);
        t['+'] = 62;
        t['/'] = 63;
        t['='] = 127;

        return t;
    }

    /**
     * @param in     the byte array
     * @param start  starting offset in the in
     * @param len    number of bytes of data after start
     * @param out    array of character to place the result in
     * @param outPos starting offset in the out
     * @return number of characters used in out
     */
    public static int encodeTo(final byte[] in, int start, int len, char[] out, int outPos) {
        final int stop = start + len;
        // Each full 3-byte group yields 4 chars; start advances by one inside the first line and
        // by two at the end.
        for (; start + 2 < stop; ) {
            out[outPos++] = encodeChar(in[start++] >> 2);
            // The masks drop sign-extension bits, since Java bytes are signed.
            out[outPos++] = encodeChar(((in[start - 1] & 3) << 4) | ((in[start] >> 4) & 0xF));
            out[outPos++] = encodeChar(((in[start] & 0xf) << 2) | ((in[start + 1] >> 6) & 3));
            out[outPos++] = encodeChar(in[start + 1] & 0x3f);
            start += 2;
        }
        int left = stop - start;
        // One trailing byte gives 2 chars plus "==", e.g. 1 byte encodes to 4 chars.
        if (left == 1) {
            out[outPos++] = encodeChar(in[start] >> 2);
            out[outPos++] = encodeChar((in[start] & 3) << 4);
            out[outPos++] = '=';
            out[outPos++] = '=';
        }
        // Two trailing bytes give 3 chars plus a single '='.
        if (left == 2) {
            out[outPos++] = encodeChar(in[start] >> 2);
            out[outPos++] = encodeChar(((in[start] & 3) << 4) | (in[start + 1] >> 4) & 0xf);
            out[outPos++] = encodeChar((in[start + 1] & 0xf) << 2);
            out[outPos++] = '=';
        }
        return outPos;
    }

    /**
     * BASE64 characters are case sensitive
     */
    public static char[] createEncodeTable() {
        char[] t = new char[64];

        int i = 0;
        for (char c = 'A'; c <= 'Z'; c++) t[i++] = c;
        for (char c = 'a'; c <= 'z'; c++) t[i++] = c;
        for (char c = '0'; c <= '9'; c++) t[i++] = c;
        t[i++] = '+';
        t[i++] = '/';

        return t;
    }

    /**
     * Converts the lower 6-bits of i into a character representation in BASE64.
     *
     * @param i lower 6 bit will be used.
     */
    public static char encodeChar(int i) {
        // Masking keeps the index in 0..63 even for negative shifted bytes.
        return ENCODE_TABLE[i & 0x3F];
    }

    @Override
    public String encode(byte[] binaryData) {
        return Base64Encoder.encodeToString(binaryData);
    }
}
