package pdffont;

import org.apache.pdfbox.cos.COSArray;
import org.apache.pdfbox.cos.COSDictionary;
import org.apache.pdfbox.cos.COSInteger;
import org.apache.pdfbox.cos.COSName;
import org.apache.pdfbox.cos.COSString;
import org.apache.pdfbox.pdmodel.font.PDType0Font;
import org.apache.pdfbox.pdmodel.font.PDType1Font;

import java.io.IOException;
import java.io.UncheckedIOException;

/**
 * Makes PDF fonts. A CJK font is named by its Adobe font name and its UCS-2 CMap (for example
 * STSong-Light with UniGB-UCS2-H): it is not embedded, the reader supplies the glyphs, as the
 * Adobe Asian font packs do.
 */
public final class PdfFontFactory {
    private PdfFontFactory() {
    }

    /** Helvetica, for text that names no font. */
    public static PdfFont createFont() {
        return new PdfFont(PDType1Font.HELVETICA, false);
    }

    public static PdfFont createFont(String fontName, String encoding) {
        COSDictionary info = new COSDictionary();
        info.setItem(COSName.REGISTRY, new COSString("Adobe"));
        // The ordering names the character collection the CMap maps into, so it has to agree with
        // the CMap's prefix.
        info.setItem(COSName.ORDERING, new COSString(ordering(encoding)));
        info.setInt(COSName.SUPPLEMENT, 2);

        COSDictionary descriptor = new COSDictionary();
        descriptor.setItem(COSName.TYPE, COSName.FONT_DESC);
        // These metrics are fixed values rather than measured ones. The font is not embedded and
        // the reader supplies its own glyphs.
        descriptor.setName(COSName.FONT_NAME, fontName);
        descriptor.setInt(COSName.FLAGS, 6);
        descriptor.setItem(COSName.FONT_BBOX, numbers(-25, -254, 1000, 880));
        descriptor.setInt(COSName.ITALIC_ANGLE, 0);
        descriptor.setInt(COSName.ASCENT, 880);
        descriptor.setInt(COSName.DESCENT, -120);
        descriptor.setInt(COSName.CAP_HEIGHT, 880);
        descriptor.setInt(COSName.STEM_V, 93);

        COSDictionary cidFont = new COSDictionary();
        cidFont.setItem(COSName.TYPE, COSName.FONT);
        cidFont.setItem(COSName.SUBTYPE, COSName.CID_FONT_TYPE0);
        cidFont.setName(COSName.BASE_FONT, fontName);
        cidFont.setItem(COSName.CIDSYSTEMINFO, info);
        cidFont.setItem(COSName.FONT_DESC, descriptor);
        // Every CID is a full em wide unless W gives it another width.
        cidFont.setInt(COSName.DW, 1000);
        // CIDs 1 to 95 are the half-width ASCII characters.
        cidFont.setItem(COSName.W, numbers(1, 95, 500));

        COSArray descendants = new COSArray();
        descendants.add(cidFont);
        COSDictionary font = new COSDictionary();
        font.setItem(COSName.TYPE, COSName.FONT);
        font.setItem(COSName.SUBTYPE, COSName.TYPE0);
        // STSong-Light with UniGB-UCS2-H gives STSong-Light-UniGB-UCS2-H.
        font.setName(COSName.BASE_FONT, fontName + "-" + encoding);
        // The encoding string is used as the CMap name as it stands, so it has to be one the
        // reader knows.
        font.setName(COSName.ENCODING, encoding);
        font.setItem(COSName.DESCENDANT_FONTS, descendants);
        try {
            // true makes PdfFont write text as UTF-16BE codes, the form this UCS-2 CMap reads.
            return new PdfFont(new PDType0Font(font), true);
        } catch (IOException e) {
            // Rethrown unchecked so that callers need not declare IOException.
            throw new UncheckedIOException(e);
        }
    }

    /** The Adobe character collection of a Unicode CMap: UniGB is GB1, UniCNS CNS1, and so on. */
    private static String ordering(String encoding) {
        // A null encoding throws NullPointerException here.
        if (encoding.startsWith("UniCNS")) {
            return "CNS1";
        }
        if (encoding.startsWith("UniJIS")) {
            return "Japan1";
        }
        if (encoding.startsWith("UniKS")) {
            return "Korea1";
        }
        // Any other prefix, a misspelt one included, falls back to GB1.
        return "GB1";
    }

    private static COSArray numbers(int... values) {
        COSArray array = new COSArray();
        for (int value : values) {
            array.add(COSInteger.get(value));
        }
        return array;
    }
}
