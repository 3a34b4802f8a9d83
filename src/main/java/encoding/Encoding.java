/*
 * Maps the 256 single-byte codes of a simple font to Unicode values and back. The constructor
 * fills unicodes and the reverse map codes from the base encoding. setDifference then overrides
 * single codes, dropping their old mapping first. Glyph names come from differences when set,
 * otherwise they are built from the Unicode value. encode and canEncode use codes, except for a
 * symbolic font, where any value 0..255 is its own code.
 */
package encoding;

import java.nio.ByteBuffer;
import java.nio.CharBuffer;
import java.nio.charset.CharacterCodingException;
import java.nio.charset.Charset;
import java.nio.charset.CharsetDecoder;
import java.nio.charset.CodingErrorAction;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import fontfile.FontProgram;

/**
 * The encoding of a simple font: a base encoding (WinAnsi as "Cp1252", Standard, or the font's own
 * "FontSpecific" codes of a symbolic font), optionally changed by Differences.
 */
public class Encoding implements FontProgram {
    public static final String WIN_ANSI = "Cp1252";
    public static final String STANDARD = "StandardEncoding";
    public static final String FONT_SPECIFIC = "FontSpecific";

    /**
     * Indexed by digit value, so DIGITS[7] is "seven"; unicodeOf and getGlyphName both use it.
     */
    private static final String[] DIGITS = {"zero", "one", "two", "three", "four", "five", "six", "seven", "eight", "nine"};

    public final String name;
    public final boolean symbolic;
    /**
     * -1 marks a code with no Unicode value.
     */
    public final int[] unicodes = new int[256];
    public final String[] differences = new String[256];
    /**
     * The reverse of unicodes. When two codes map the same Unicode value, the code mapped last is
     * the one kept.
     */
    public final Map<Integer, Integer> codes = new HashMap<Integer, Integer>();

    /**
     * @param name one of WIN_ANSI, STANDARD or FONT_SPECIFIC
     */
    public Encoding(String name) {
        this.name = name;
        this.symbolic = FONT_SPECIFIC.equals(name);
        // Filled with -1 first, so codes the base encoding skips stay unmapped; FONT_SPECIFIC
        // leaves all 256 codes unmapped.
        Arrays.fill(unicodes, -1);
        if (WIN_ANSI.equals(name)) {
            // With REPORT, bytes unassigned in Windows-1252 throw instead of decoding to a
            // replacement character, so they stay unmapped.
            CharsetDecoder decoder = Charset.forName("windows-1252").newDecoder()
                    .onUnmappableCharacter(CodingErrorAction.REPORT).onMalformedInput(CodingErrorAction.REPORT);
            for (int code = 32; code < 256; code++) {
                try {
                    CharBuffer c = decoder.decode(ByteBuffer.wrap(new byte[]{(byte) code}));
                    // 0x80 decodes to U+20AC and is mapped. 0x81 is unassigned and throws. Codes
                    // that decode to control characters are skipped.
                    if (!Character.isISOControl(c.get(0))) {
                        map(code, c.get(0));
                    }
                } catch (CharacterCodingException e) {
                    // unassigned in Windows-1252
                }
            }
        } else if (!symbolic) {
            // Printable ASCII 32..126 maps to itself, except 0x27, which maps to U+2019, and 0x60,
            // which maps to U+2018.
            for (int code = 32; code < 127; code++) {
                map(code, code == '\'' ? 0x2019 : code == '`' ? 0x2018 : code);
            }
        }
    }

    /**
     * A Differences entry: @param code now shows the glyph @param glyphName.
     */
    public void setDifference(int code, String glyphName) {
        // The old reverse entry is removed first, so encode no longer returns this code for its
        // former Unicode value.
        if (unicodes[code] > -1) {
            codes.remove(unicodes[code]);
            unicodes[code] = -1;
        }
        // The name is kept even when it has no Unicode value. For example, "Adieresis" leaves the
        // code unmapped, so hasCode is false, but getGlyphName still returns it.
        differences[code] = glyphName;
        int unicode = unicodeOf(glyphName);
        if (unicode > -1) {
            map(code, unicode);
        }
    }

    private void map(int code, int unicode) {
        unicodes[code] = unicode;
        codes.put(unicode, code);
    }

    /**
     * The Unicode value of a glyph name: a one-letter name, "space", a digit name or "uniXXXX";
     * -1 for any other name.
     */
    public static int unicodeOf(String glyphName) {
        // Any one-character name is its own value, so "A" gives 65.
        if (glyphName.length() == 1) {
            return glyphName.charAt(0);
        }
        if ("space".equals(glyphName)) {
            return ' ';
        }
        // For example, "seven" gives '0' + 7 = 55.
        int digit = Arrays.asList(DIGITS).indexOf(glyphName);
        if (digit > -1) {
            return '0' + digit;
        }
        // "uni20AC" has 7 characters, and its hex part gives 0x20AC; a non-hex tail such as
        // "uniZZZZ" gives -1.
        if (glyphName.length() == 7 && glyphName.startsWith("uni")) {
            try {
                return Integer.parseInt(glyphName.substring(3), 16);
            } catch (NumberFormatException e) {
                return -1;
            }
        }
        return -1;
    }

    @Override
    public boolean isSymbolFont() {
        return symbolic;
    }

    @Override
    public boolean hasCode(int code) {
        return getUnicode(code) > -1;
    }

    @Override
    public boolean hasDifferences() {
        // True as soon as any code has a Differences entry.
        for (String d : differences) {
            if (d != null) {
                return true;
            }
        }
        return false;
    }

    /**
     * A symbolic font writes any value 0..255 as its own code.
     */
    @Override
    public boolean canEncode(int unicode) {
        return symbolic ? unicode >= 0 && unicode < 256 : codes.containsKey(unicode);
    }

    @Override
    public String getGlyphName(int code) {
        // A Differences name wins over any name built from the Unicode value.
        if (differences[code] != null) {
            return differences[code];
        }
        int u = unicodes[code];
        if (u < 0) {
            return ".notdef";
        }
        if (u == ' ') {
            return "space";
        }
        if (u >= '0' && u <= '9') {
            return DIGITS[u - '0'];
        }
        if ((u >= 'A' && u <= 'Z') || (u >= 'a' && u <= 'z')) {
            return String.valueOf((char) u);
        }
        // Four upper-case hex digits, so U+2019 becomes "uni2019", which unicodeOf reads back to
        // the same value.
        return String.format("uni%04X", u);
    }

    @Override
    public String getEncodingName() {
        return name;
    }

    @Override
    public int getUnicode(int code) {
        // Codes outside 0..255 give -1 instead of indexing past the array.
        return code < 0 || code > 255 ? -1 : unicodes[code];
    }

    @Override
    public int encode(int unicode) {
        // A symbolic font returns the value itself: encode(200) gives 200, and encode(300) gives
        // -1.
        if (symbolic) {
            return canEncode(unicode) ? unicode : -1;
        }
        // Otherwise the reverse map decides, and -1 means the font's encoding has no code for the
        // value.
        Integer code = codes.get(unicode);
        return code == null ? -1 : code;
    }
}
