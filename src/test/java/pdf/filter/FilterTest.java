/*
 * Decodes PDF stream filters looked up in FilterRegistry by their PropertyKey names, both long and
 * short forms. It covers ASCII85, ASCIIHex, LZW with a PNG predictor, Flate with PNG and TIFF
 * predictors, and RunLength, plus bad input for each and image filters passing data through. The
 * registry must hold 12 entries and reject changes. Predictor parameters come from parms, and
 * decode passes null as the last argument.
 */
package pdf.filter;

import static org.junit.Assert.*;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.zip.Deflater;

import org.junit.Test;

import pdf.PdfException;
import prop.tree.NumberValue;
import prop.tree.PropertyKey;
import prop.tree.PropertyMap;

public class FilterTest {
    private static byte[] b(String s) {
        // ISO-8859-1 maps each character from 0 to 255 to one byte, so the strings carry raw bytes
        // unchanged.
        return s.getBytes(StandardCharsets.ISO_8859_1);
    }

    private static byte[] b(int... v) {
        byte[] r = new byte[v.length];
        // Values above 127 wrap when cast, so 250 is stored as -6 with the same bits.
        for (int i = 0; i < v.length; i++) r[i] = (byte) v[i];
        return r;
    }

    private static byte[] decode(PropertyKey name, byte[] data, PropertyMap parms) {
        // A name with no registered filter gives null from get, and the call then throws
        // NullPointerException.
        return FilterRegistry.getFilters().get(name).decode(data, name, parms, null);
    }

    private static PropertyMap parms(int predictor, int columns) {
        PropertyMap p = new PropertyMap();
        p.put(PropertyKey.PREDICTOR, new NumberValue(predictor));
        p.put(PropertyKey.COLUMNS, new NumberValue(columns));
        return p;
    }

    @Test
    public void ascii85DecodesGroupsZAndPartialGroup() {
        assertEquals("Hello, PDF!", new String(decode(PropertyKey.ASCII85_DECODE, b("87cURD_*#-6q/=~>"), null), StandardCharsets.ISO_8859_1));
        // 'z' stands for four zero bytes, and whitespace and the newline are skipped. The final
        // group of three characters yields two bytes, here 'a' and 'b'.
        assertArrayEquals(b(0, 0, 0, 0, 'a', 'b'), decode(PropertyKey.ASCII85_DECODE_SHORT, b("z @:\nB~>"), null));
        try {
            // 'v' lies above 'u', the last character of the ASCII85 alphabet, so decoding must
            // fail.
            Ascii85Filter.decodeAscii85(b("87v"), new ByteArrayOutputStream());
            fail();
        } catch (PdfException e) {
            assertEquals("Illegal character in ASCII85Decode.", e.getMessage());
        }
    }

    @Test
    public void asciiHexDecodesPairsAndOddLastDigit() {
        // Whitespace is skipped and both cases are accepted. '>' ends the data, so "99" is
        // ignored, and the odd final digit c is padded to 0xc0.
        assertArrayEquals(b(0x4f, 0xab, 0xc0), decode(PropertyKey.ASCII_HEX_DECODE, b("4 fAb\nc>99"), null));
        try {
            // 'g' is not a hex digit.
            AsciiHexFilter.decodeAsciiHex(b("4g"), new ByteArrayOutputStream());
            fail();
        } catch (PdfException e) {
            assertEquals("illegal character in ASCIIHexDecode.", e.getMessage());
        }
    }

    @Test
    public void lzwDecodesRepeatsAndUndoesPngPredictor() {
        // clear, A, B, AB, ABA (a code not yet in the table), EOD
        assertEquals("ABABABA", new String(decode(PropertyKey.LZW_DECODE, b(128, 16, 72, 80, 40, 36, 4), null), StandardCharsets.ISO_8859_1));
        // two PNG "Up" rows of 3 columns: 1 2 3, then +3 +4 +5
        assertArrayEquals(b(1, 2, 3, 4, 6, 8), decode(PropertyKey.LZW_DECODE, b(128, 0, 128, 32, 32, 28, 16, 8, 5, 128, 128), parms(12, 3)));
    }

    @Test
    public void lzwRejectsOtherFlavourAndBadCodes() {
        for (byte[] bad : new byte[][]{b(0, 1, 2), b(128, 16, 127, 255)}) {
            try {
                LzwFilter.decodeLzw(bad, new ByteArrayOutputStream());
                fail();
            } catch (PdfException e) {
                // The message prefix is chosen by the second byte: 1 in b(0, 1, 2) must give "LZW
                // flavour", and the other input must give "Invalid LZW code".
                assertTrue(e.getMessage(), e.getMessage().startsWith(bad[1] == 1 ? "LZW flavour" : "Invalid LZW code"));
            }
        }
    }

    @Test
    public void flateInflatesAndUndoesPredictors() {
        Deflater d = new Deflater();
        d.setInput(b(1, 10, 5, 250, 3, 1, 1, 1));
        d.finish();
        byte[] buf = new byte[100];
        int n = d.deflate(buf);
        byte[] z = java.util.Arrays.copyOf(buf, n);
        // PNG Sub, then Average over the row above
        assertArrayEquals(b(10, 15, 9, 6, 11, 11), decode(PropertyKey.FLATE_DECODE, z, parms(10, 3)));
        // TIFF predictor 2: each byte adds the one before it
        assertArrayEquals(b(1, 11, 16, 10, 11, 12, 13, 14), FlateFilter.applyPredictor(b(1, 10, 5, 250, 1, 1, 1, 1), parms(2, 8)));
        try {
            // A row tag of 7 is outside the PNG filter types 0 to 4.
            FlateFilter.applyPredictor(b(7, 1), parms(10, 1));
            fail();
        } catch (PdfException e) {
            assertEquals("PNG filter unknown.", e.getMessage());
        }
        try {
            // Four arbitrary bytes are not a zlib stream, so inflating fails under the short name
            // as well.
            decode(PropertyKey.FLATE_DECODE_SHORT, b(1, 2, 3, 4), null);
            fail();
        } catch (PdfException expected) {
        }
    }

    @Test
    public void runLengthCopiesRepeatsAndStopsAtEod() {
        // Length byte 2 copies the next 3 bytes, "abc". 0xfe (254) repeats 'x' 257 − 254 = 3
        // times. 0x80 marks the end, so 'z' is never read.
        assertEquals("abcxxx", new String(decode(PropertyKey.RUN_LENGTH_DECODE, b(2, 'a', 'b', 'c', 0xfe, 'x', 0x80, 'z'), null), StandardCharsets.ISO_8859_1));
    }

    @Test
    public void registryMapsEveryNameAndImageFiltersPassDataThrough() {
        Map<PropertyKey, StreamFilter> f = FilterRegistry.getFilters();
        assertEquals(12, f.size());
        assertTrue(f.get(new PropertyKey("Fl")) instanceof FlateFilter);
        assertTrue(f.get(new PropertyKey("AHx")) instanceof AsciiHexFilter);
        assertTrue(f.get(new PropertyKey("A85")) instanceof Ascii85Filter);
        assertTrue(f.get(new PropertyKey("LZWDecode")) instanceof LzwFilter);
        assertTrue(f.get(new PropertyKey("RunLengthDecode")) instanceof RunLengthFilter);
        byte[] data = b(0xff, 0xd8, 1);
        for (String n : new String[]{"DCTDecode", "JPXDecode", "JBIG2Decode", "CCITTFaxDecode"}) {
            // assertSame requires the very same array to come back for each image filter, not a
            // copy.
            assertSame(n, data, decode(new PropertyKey(n), data, null));
        }
        try {
            // The put must throw, which shows the registry map cannot be changed.
            f.put(PropertyKey.FLATE_DECODE, new FlateFilter());
            fail();
        } catch (UnsupportedOperationException expected) {
        }
    }
}
