/*
 * Checks the app's Base64 encoder against java.util.Base64 on every prefix of the data. It also
 * checks encoding of a sub-range, writing into a char array at an offset, and the decode table's
 * marker for a character outside the alphabet.
 */
package app.base64;

import static org.junit.Assert.*;

import java.util.Base64;

import org.junit.Test;

public class Base64Test {

    @Test
    public void printBase64BinaryMatchesTheStandardAlphabetWithPadding() {
        // The first three bytes encode to "+/8A", which reaches both of the alphabet's last
        // characters.
        byte[] data = {(byte) 0xfb, (byte) 0xff, 0x00, 'a', 'b'};
        // Prefix lengths 0 to 5 cover all three padding cases.
        for (int n = 0; n <= data.length; n++) {
            byte[] part = java.util.Arrays.copyOf(data, n);
            assertEquals(Base64.getEncoder().encodeToString(part), ConverterHolder.printBase64Binary(part));
        }
        assertEquals("/w==", Base64Encoder.encodeRange(data, 1, 1));
        char[] out = new char[6];
        // Encodes "ab" into out from index 2; the expected 6 equals 2 plus the 4 characters
        // written.
        assertEquals(6, Base64Encoder.encodeTo(data, 3, 2, out, 2));
        assertEquals("YWI=", new String(out, 2, 4));
        assertEquals(-1, Base64Encoder.createDecodeTable()['*']);
    }
}
