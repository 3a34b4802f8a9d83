package pdffont;

import org.apache.pdfbox.pdmodel.font.PDFont;

import java.io.IOException;
import java.nio.charset.StandardCharsets;

/**
 * A font for PDF text: the PDFBox font, and how a string becomes its character codes and how wide
 * it is.
 */
public class PdfFont {
    private final PDFont font;
    /** A CID font with a UCS-2 CMap: every character is its two-byte UTF-16 code. */
    private final boolean ucs2;

    /**
     * Package-private, so fonts come from PdfFontFactory, which sets ucs2 to match how each font
     * was built.
     */
    PdfFont(PDFont font, boolean ucs2) {
        this.font = font;
        this.ucs2 = ucs2;
    }

    public PDFont getFont() {
        return font;
    }

    /**
     * The character codes of the text; characters the font cannot show become '?'.
     */
    public byte[] encode(String text) throws IOException {
        // In UCS-2 each char is two bytes, so 'A' becomes 00 41. A character above U+FFFF is a
        // surrogate pair and becomes four bytes.
        return ucs2 ? text.getBytes(StandardCharsets.UTF_16BE) : font.encode(shown(text));
    }

    /**
     * The width of the text in points at the size: in a CJK font, half an em for an ASCII
     * character and a whole em for any other.
     */
    public float width(String text, float size) throws IOException {
        if (!ucs2) {
            // Font widths are in thousandths of an em: 500 units at size 12 is 6 points.
            return font.getStringWidth(shown(text)) / 1000f * size;
        }
        float ems = 0;
        for (int i = 0; i < text.length(); i++) {
            // For "ab中" at 10 points: 0.5 + 0.5 + 1 = 2 ems, which is 20 points.
            ems += text.charAt(i) < 0x80 ? 0.5f : 1f;
        }
        return ems * size;
    }

    private String shown(String text) {
        StringBuilder shown = new StringBuilder();
        for (int i = 0; i < text.length(); i++) {
            char c = text.charAt(i);
            try {
                // Each character is tried on its own, so a single character the font rejects
                // becomes '?' instead of failing the whole string.
                font.encode(String.valueOf(c));
                shown.append(c);
            } catch (IllegalArgumentException | IOException e) {
                shown.append('?');
            }
        }
        return shown.toString();
    }
}
