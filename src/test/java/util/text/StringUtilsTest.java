/*
 * Tests StringUtils' blank, equality, SHA-1, map-default, printable-ASCII and stack-trace helpers,
 * plus its two gzip-in-Base64 forms. The gzip output is decoded with the JDK to prove it
 * round-trips.
 */
package util.text;

import static org.junit.Assert.*;

import java.io.ByteArrayInputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.Base64;
import java.util.Collections;
import java.util.zip.GZIPInputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class StringUtilsTest {

    private static String gunzip(byte[] z) throws Exception {
        return new String(new GZIPInputStream(new ByteArrayInputStream(z)).readAllBytes(), "UTF-8");
    }

    @Test
    public void blankEqualAndDigestRules() {
        assertTrue(StringUtils.isBlank(" \t\n"));
        // Tab and newline count as blank, but the no-break space U+00A0 does not.
        assertFalse(StringUtils.isBlank("\u00a0"));
        assertTrue(StringUtils.isNotBlank("x"));
        assertTrue(StringUtils.equalStrings(null, null));
        assertFalse(StringUtils.equalStrings(null, ""));
        // A blank input gives null instead of a digest.
        assertEquals("a9993e364706816aba3e25717850c26c9cd0d89d", StringUtils.sha1Hex("abc"));
        assertNull(StringUtils.sha1Hex("  "));
        assertEquals("d", StringUtils.mapOrDefault(Collections.singletonMap("k", "v"), "x", "d"));
        // DEL (0x7f) falls outside the printable range, while space and tilde fall inside it.
        assertFalse(StringUtils.isPrintableAscii("a\u007f"));
        assertTrue(StringUtils.isPrintableAscii("a b~"));
        assertTrue(StringUtils.stackTraceOf(new IllegalStateException("boom")).contains("boom"));
    }

    @Test
    public void gzipForms() throws Exception {
        // Blank input gives an empty string, not the gzip of the spaces.
        assertEquals("", StringUtils.gzipBase64(" "));
        assertEquals("你好 gzip", gunzip(Base64.getDecoder().decode(StringUtils.gzipBase64("你好 gzip"))));
        // This form is URL-safe Base64 that may hold newlines. Its bytes start with a 4-byte
        // little-endian length ahead of the gzip stream. The length is 3, the input's character
        // count, not its 7 UTF-8 bytes.
        byte[] all = Base64.getUrlDecoder().decode(StringUtils.gzipBase64WithLength("中文x").replace("\n", ""));
        assertEquals(3, ByteBuffer.wrap(all, 0, 4).order(ByteOrder.LITTLE_ENDIAN).getInt());
        assertEquals("中文x", gunzip(java.util.Arrays.copyOfRange(all, 4, all.length)));
    }
}
