/*
 * Base for single-byte PDF fonts that turns text into glyphs, writes glyphs as one byte per code,
 * and builds the font dictionary. Symbol fonts look glyphs up by raw character code; other fonts
 * look them up by Unicode through glyphForUnicode. encodeGlyphs writes codes to a content stream
 * and marks each emitted code in usedGlyphs. fillFontDict then reads those marks to choose the
 * FirstChar/LastChar range, the Differences array and the Widths, so for embedded subsets all
 * encodeGlyphs calls must happen before it. fontProgram and fontFile must be set before any of
 * these methods run.
 */
package pdf.font;

import java.util.ArrayList;
import java.util.List;

import glyph.Glyph;
import glyph.GlyphList;
import encoding.Encoding;
import util.ByteCodec;
import util.ByteWriter;
import util.CharClass;
import objects.ContentStream;
import prop.tree.NumberValue;
import prop.tree.PropertyKey;
import prop.tree.PropertyMap;
import prop.tree.PropertyValue;
import prop.tree.ArrayValue;
import prop.tree.TextValue;
import flags.FontFlags;
import fontfile.FontExtras;
import fontfile.FontFile;
import fontfile.FontMetrics;
import fontfile.FontProgram;

public abstract class BaseSimpleFont<T extends FontFile> extends BaseFont {
    /**
     * Defaults to false; when true, fillFontDict writes the widths entries.
     */
    public boolean symbolic = false;
    /**
     * One flag per byte code 0..255; 1 marks a code that has been written or that the encoding
     * defines.
     */
    public byte[] usedGlyphs = new byte[256];
    public Encoding encoding;
    
    public FontProgram fontProgram;
    
    public BaseSimpleFont(PropertyMap dict) {
        super(dict);
        // Both fields end up holding the same object, created from the dictionary's
        // source-encoding entry.
        fontProgram = encoding = FontFactory.createEncoding(dict.getValue(PropertyKey.SOURCE_ENCODING));
    }

    /**
     * Leaves fontProgram and encoding null, so they must be assigned before any method that reads
     * fontProgram.
     */
    public BaseSimpleFont() {}

    @Override
    public int collectGlyph(String str, int index, List<Glyph> out) {
        Glyph glyph;
        
        if (fontProgram.isSymbolFont())
            glyph = fontFile.getGlyph(str.charAt(index));
        else
            glyph = glyphForUnicode(str.charAt(index));
        
        if (glyph != null)
            out.add(glyph);
        
        return 1;
    }

    public double glyphWidth(Glyph g) {
        return g != null ? g.getWidth() : 0.0;
    }

    public boolean isSymbolic() {
        return symbolic;
    }

    public void fillFontDict(String fo_name, PropertyKey refl) {
        // Subtype is always set; BaseFont is set only for a non-empty name.
        getDictionary().put(PropertyKey.SUBTYPE, refl);
        
        if (fo_name != null && fo_name.length() > 0)
            getDictionary().put(PropertyKey.BASE_FONT, new PropertyKey(fo_name));
        
        int first_char, last_char, k;
        
        // Finds the lowest and highest used codes; if codes 65 and 90 are the only ones marked,
        // the range is 65..90.
        for (first_char = 0; first_char <= 255 && usedGlyphs[first_char] == 0; first_char++);
        for (k = 255; k >= first_char && usedGlyphs[k] == 0; k--);
        
        // With nothing marked, first_char stops at 256 and k at 255, so the range collapses to the
        // single code 255.
        if (first_char > k) {
            first_char = 255;
            last_char = 255;
        } else {
            last_char = k;
        }
        
        // Unless the font is an embedded subset, the full 0..255 range is written, and usedGlyphs
        // is rebuilt from the encoding, which replaces the marks left by encodeGlyphs. Without
        // Differences, a code also counts as used when the font file has a glyph for it.
        if (!isEmbedded() || !isSubset()) {
            first_char = 0;
            last_char = usedGlyphs.length - 1;
            
            for (k = 0; k < usedGlyphs.length; k++) {
                if (fontProgram.hasCode(k))
                    usedGlyphs[k] = 1;
                else if (!fontProgram.hasDifferences() && fontFile.getGlyph(k) != null)
                    usedGlyphs[k] = 1;
                else
                    usedGlyphs[k] = 0;
            }
        }
        
        
        if (fontProgram.hasDifferences()) {
            // Custom encoding with a Differences array
            
            for (int j = first_char; j <= last_char; j++) {
                // Narrows the range from both ends to codes whose glyph name is not .notdef.
                if (!".notdef".equals(fontProgram.getGlyphName(j))) {
                    first_char = j;
                    break;
                }
            }
            
            for (int j = last_char; j >= first_char; j--) {
                if (!".notdef".equals(fontProgram.getGlyphName(j))) {
                    last_char = j;
                    break;
                }
            }

            PropertyMap enc = new PropertyMap();
            enc.put(PropertyKey.TYPE, PropertyKey.ENCODING);
            
            ArrayValue differences = new ArrayValue();
            boolean missing = true;
            
            // A code number starts each run of consecutive used codes and is followed by their
            // glyph names; used codes 65, 66 and 68 give [65 n65 n66 68 n68].
            for (int j = first_char; j <= last_char; j++) {
                if (usedGlyphs[j] == 0) {
                    missing = true;
                } else {
                    if (missing) {
                        differences.add(new NumberValue(j));
                        missing = false;
                    }
                    differences.add(new PropertyKey(fontProgram.getGlyphName(j)));
                }
            }
            enc.put(PropertyKey.DIFFERENCES, differences);
            getDictionary().put(PropertyKey.ENCODING, enc);
        } else if (fontProgram.isSymbolFont() == false) {
            // Symbol fonts without Differences get no Encoding entry; other fonts get WinAnsi only
            // for the Cp1252 encoding name and Standard for every other name.
            getDictionary().put(PropertyKey.ENCODING, "Cp1252".equals(fontProgram.getEncodingName()) ?
                PropertyKey.WIN_ANSI_ENCODING : PropertyKey.STANDARD_ENCODING);
        }
        
        PropertyValue fo;
        
        // isCidFont returns false in this class, so this block runs unless a subclass overrides
        // it.
        if (isSymbolic() || !isCidFont() || fontProgram.hasDifferences()) {
            getDictionary().put(PropertyKey.FIRST_CHAR, new NumberValue(first_char));
            getDictionary().put(PropertyKey.LAST_CHAR, new NumberValue(last_char));
            
            ArrayValue widths = new ArrayValue();

            for (int j = first_char; j <= last_char; j++) {
                if (usedGlyphs[j] == 0) {
                    widths.add(new NumberValue(0));
                } else {
                    // A code mapped to Unicode is measured through glyphForUnicode; other codes
                    // use the font file's glyph for that code, and a missing glyph gives width 0.
                    int uc = fontProgram.getUnicode(j);
                    Glyph glyph;
                    
                    if (uc > -1)
                        glyph = glyphForUnicode(uc);
                    else
                        glyph = fontFile.getGlyph(j);
                    
                    widths.add(new NumberValue(glyphWidth(glyph)));
                }
            }
            
            getDictionary().put(PropertyKey.WIDTHS, widths);
        }

        // CID fonts get no descriptor; a descriptor that has a container is flushed right after it
        // is attached.
        if (!isCidFont())
            fo = buildFontDescriptor(fo_name);
        else
            fo = null;
        
        if (fo != null) {
            getDictionary().put(PropertyKey.FONT_DESCRIPTOR, fo);
            
            if (fo.getContainer() != null)
                fo.flush();
        }
        
    }
    
    @Override
    public void encodeGlyphs(GlyphList gl, int begin, int end, ContentStream out) {
        // begin and end are both inclusive, so the buffer holds at most end - begin + 1 bytes.
        byte[] result = new byte[end - begin + 1];
        int count = 0;
        
        if (fontProgram.isSymbolFont()) {
            for (int j = begin; j <= end; j++)
                result[count++] = (byte)(gl.get(j).getCode());
        } else {
            for (int j = begin; j <= end; j++) {
                // Glyphs whose Unicode the encoding cannot map are dropped, so fewer bytes than
                // glyphs can be written; trim cuts the buffer down to count.
                if (fontProgram.canEncode(gl.get(j).getUnicode())) {
                    result[count++] = (byte)(fontProgram.encode(gl.get(j).getUnicode())); 
                }
            }
        }
        
        byte[] b = ByteCodec.trim(result, count);
        
        // Masking with 0xff turns a signed byte into its code, for example -1 into 255, before it
        // is marked in usedGlyphs.
        for (byte val : b)
            usedGlyphs[val & 0xff] = 1;
        
        ByteWriter.writeString(out, b);
    }

    /**
     * Called from buildFontDescriptor after the standard entries and before Flags, so a Flags
     * entry added here is overwritten.
     */
    public abstract void addExtraEntries(PropertyMap pm);
    
    public void setFontFile(T file) {
        this.fontFile = file;
    }
    
    /**
     * fillDescriptor runs first, so the entries put afterwards replace any of the same keys it
     * set.
     */
    public PropertyMap buildFontDescriptor(String name) {
        FontMetrics metrics = fontFile.getMetrics();
        FontExtras ext = fontFile.getExtras();
        PropertyMap descriptor = new PropertyMap();

        fillDescriptor(descriptor);

        descriptor.put(PropertyKey.TYPE, PropertyKey.FONT_DESCRIPTOR);
        descriptor.put(PropertyKey.FONT_NAME, new PropertyKey(name));

        descriptor.put(PropertyKey.ASCENT, new NumberValue(metrics.getAscent()));
        descriptor.put(PropertyKey.DESCENT, new NumberValue(metrics.getDescent()));
        descriptor.put(PropertyKey.CAP_HEIGHT, new NumberValue(metrics.getCapHeight()));
        descriptor.put(PropertyKey.FONT_BBOX, new ArrayValue(ByteCodec.toNumbers(metrics.getBoundingBox())));
        descriptor.put(PropertyKey.ITALIC_ANGLE, new NumberValue(metrics.getItalicAngle()));
        descriptor.put(PropertyKey.STEM_V, new NumberValue(metrics.getStemV()));

        // XHeight, StemH and FontWeight are written only when positive.
        if (metrics.getXHeight() > 0)
            descriptor.put(PropertyKey.X_HEIGHT, new NumberValue(metrics.getXHeight()));

        if (metrics.getStemH() > 0)
            descriptor.put(PropertyKey.STEM_H, new NumberValue(metrics.getStemH()));
        
        if (ext.getWeight() > 0)
            descriptor.put(PropertyKey.FONT_WEIGHT, new NumberValue(ext.getWeight()));
        
        // FontFamily is taken from index 3 of the first family-name entry and only when that entry
        // has at least four elements.
        if (ext.getFamilyNames() != null && ext.getFamilyNames().length > 0 && ext.getFamilyNames()[0].length >= 4)
            descriptor.put(PropertyKey.FONT_FAMILY, new TextValue(ext.getFamilyNames()[0][3]));
        
        addExtraEntries(descriptor);

        // Clears both the symbolic and nonsymbolic bits from the font file's flags, then sets
        // exactly one of them according to isSymbolFont.
        int yt = fontFile.getFlags() & ~(FontFlags.SYMBOLIC | FontFlags.NONSYMBOLIC);
        yt |= fontProgram.isSymbolFont() ? FontFlags.SYMBOLIC : FontFlags.NONSYMBOLIC;
        descriptor.put(PropertyKey.FLAGS, new NumberValue(yt));
        
        return descriptor;
    }
    
    @Override
    public GlyphList toGlyphs(String str) {
        List<Glyph> dest = new ArrayList<Glyph>(str.length());
        
        if (fontProgram.isSymbolFont()) {
            for (int j = 0; j < str.length(); j++) {
                Glyph glyph = fontFile.getGlyph(str.charAt(j));
            
                if (glyph != null)
                    dest.add(glyph);
            }
        } else {
            for (int j = 0; j < str.length(); j++) {
                Glyph glyph = glyphForUnicode(str.charAt(j));
            
                if (glyph != null)
                    dest.add(glyph);
            }
        }
        
        return new GlyphList(dest);
    }

    @Override
    public int collectGlyphRun(String str, int index, int limit, List<Glyph> out) {
        int count = 0;

        if (fontProgram.isSymbolFont()) {
            for (int j = index; j <= limit; j++) {
                // Symbol fonts use only the low 8 bits of each character, and the run ends at the
                // first character without a glyph.
                Glyph glyph = fontFile.getGlyph(str.charAt(j) & 0xff);
            
                if (glyph != null) {
                    out.add(glyph);
                    count++;
                } else
                    break;
            }
        } else {
            for (int j = index; j <= limit; j++) {
                Glyph glyph = glyphForUnicode(str.charAt(j));
            
                // A glyph is kept if its Unicode is mapped or it is printable. A character with no
                // glyph is skipped but still counted when it is ignorable; any other case ends the
                // run.
                if (glyph != null && (isMapped(glyph.getUnicode()) || isPrintable(glyph))) {
                    out.add(glyph);
                    count++;
                } else if (glyph != null || !CharClass.isIgnorable(str.charAt(j)))
                    break;
                else
                    count++;
            }
        }
        
        return count;
    }

    /**
     * Returning false here means fillFontDict always writes a descriptor for this class; a
     * subclass that returns true gets none.
     */
    public boolean isCidFont() {
        return false;
    }
    
    public final boolean isPrintable(Glyph g) {
        // A glyph counts as printable when its code is positive or its Unicode is an ignorable
        // character.
        return g.getCode() > 0 || CharClass.isIgnorable(g.getUnicode());
    }
}
