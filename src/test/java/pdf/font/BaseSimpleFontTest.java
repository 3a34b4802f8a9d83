package pdf.font;

import static org.junit.Assert.*;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

import flags.FontFlags;
import fontfile.FontFile;
import glyph.Glyph;
import glyph.GlyphList;
import objects.ContentStream;
import prop.tree.NumberValue;
import prop.tree.PropertyKey;
import prop.tree.PropertyMap;
import prop.tree.ArrayValue;

public class BaseSimpleFontTest {

    static class Font extends BaseSimpleFont<FontFile> {
        Font(PropertyMap dict) {
            super(dict);
            FontFile f = new FontFile();
            f.addGlyph(new Glyph('A', 600, 'A'));
            f.addGlyph(new Glyph('B', 700, 'B'));
            f.addGlyph(new Glyph('(', 300, '('));
            f.addGlyph(new Glyph(0xe9, 550, 0xe9));
            f.metrics.ascent = 800;
            f.metrics.boundingBox = new int[]{-10, -200, 1000, 900};
            f.extras.familyNames = new String[][]{{"3", "1", "1033", "Demo"}};
            f.flags = FontFlags.SYMBOLIC | 1;
            setFontFile(f);
            embedded = true;
            subset = true;
        }

        @Override
        public void addExtraEntries(PropertyMap pm) {
            pm.put(new PropertyKey("Extra"), new NumberValue(1));
        }
    }

    private static PropertyMap dict(Object encoding) {
        PropertyMap d = new PropertyMap();
        d.put(PropertyKey.ENCODING, (prop.tree.PropertyValue) encoding);
        return d;
    }

    @Test
    public void encodesTextAndWritesTheSubsetFontDictionary() {
        Font font = new Font(dict(PropertyKey.WIN_ANSI_ENCODING));
        GlyphList gl = font.toGlyphs("B(A\u00e9z");
        ContentStream out = new ContentStream();
        font.encodeGlyphs(gl, 0, 3, out);
        assertEquals("(B\\(A\u00e9)", out.toString());

        font.fillFontDict("Demo-Regular", new PropertyKey("TrueType"));
        PropertyMap d = font.getDictionary();
        assertEquals(PropertyKey.WIN_ANSI_ENCODING, d.getKey(PropertyKey.ENCODING));
        assertEquals(Integer.valueOf(40), d.getInteger(PropertyKey.FIRST_CHAR));
        assertEquals(Integer.valueOf(0xe9), d.getInteger(PropertyKey.LAST_CHAR));
        ArrayValue widths = d.getArray(PropertyKey.WIDTHS);
        assertEquals(0xe9 - 40 + 1, widths.size());
        assertEquals("300", widths.get(0).toString());
        assertEquals("600", widths.get('A' - 40).toString());
        assertEquals("0", widths.get(1).toString());
        PropertyMap fd = d.getMap(PropertyKey.FONT_DESCRIPTOR);
        assertEquals(Integer.valueOf(1 | FontFlags.NONSYMBOLIC), fd.getInteger(PropertyKey.FLAGS));
        assertEquals("[-10 -200 1000 900 ]", fd.getArray(PropertyKey.FONT_BBOX).toString());
        assertEquals("(Demo)", fd.getText(PropertyKey.FONT_FAMILY).toString());
        assertEquals(Integer.valueOf(1), fd.getInteger(new PropertyKey("Extra")));
        assertNull(fd.getNumber(PropertyKey.FONT_WEIGHT));
    }

    @Test
    public void differencesAreWrittenForTheUsedCodes() {
        PropertyMap enc = new PropertyMap();
        ArrayValue diffs = new ArrayValue();
        diffs.add(new NumberValue(1));
        diffs.add(new PropertyKey("A"));
        diffs.add(new PropertyKey("B"));
        enc.put(PropertyKey.DIFFERENCES, diffs);
        Font font = new Font(dict(enc));
        ContentStream out = new ContentStream();
        font.encodeGlyphs(font.toGlyphs("BA"), 0, 1, out);
        assertEquals("(\u0002\u0001)", out.toString());
        font.fillFontDict("Demo", new PropertyKey("Type1"));
        PropertyMap d = font.getDictionary();
        assertEquals("[1 /A /B ]", d.getMap(PropertyKey.ENCODING).getArray(PropertyKey.DIFFERENCES).toString());
        assertEquals("[600 700 ]", d.getArray(PropertyKey.WIDTHS).toString());
    }

    @Test
    public void glyphRunsSkipIgnorableCharsAndStopAtMissingGlyphs() {
        Font font = new Font(dict(PropertyKey.STANDARD_ENCODING));
        List<Glyph> out = new ArrayList<Glyph>();
        assertEquals(3, font.collectGlyphRun("A\u200bBzA", 0, 4, out));
        assertEquals(2, out.size());
        assertEquals(1, font.collectGlyph("z", 0, out));
        assertEquals(2, out.size());
    }
}
