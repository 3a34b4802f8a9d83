/*
 * Names the keys of property maps and writes them in slash-prefixed name syntax, escaping
 * characters that the syntax does not allow. Equality, hashing and ordering go by the name string
 * alone. A key read from input therefore finds the same entry as one of the shared constants even
 * though it is another instance.
 */
package prop.tree;

/**
 * A name node, also used as the key of PropertyMap.
 */
public class PropertyKey extends PropertyValue implements Comparable<PropertyKey> {
    /**
     * Shared keys for font, stream and filter dictionaries; any key with the same name equals
     * them.
     */
    public static final PropertyKey ASCENT = new PropertyKey("Ascent");
    public static final PropertyKey ASCII85_DECODE = new PropertyKey("ASCII85Decode");
    /**
     * Short filter names are separate keys: A85 does not equal ASCII85Decode, so code that accepts
     * both forms has to test each.
     */
    public static final PropertyKey ASCII85_DECODE_SHORT = new PropertyKey("A85");
    public static final PropertyKey ASCII_HEX_DECODE = new PropertyKey("ASCIIHexDecode");
    public static final PropertyKey ASCII_HEX_DECODE_SHORT = new PropertyKey("AHx");
    public static final PropertyKey BASE_ENCODING = new PropertyKey("BaseEncoding");
    public static final PropertyKey BASE_FONT = new PropertyKey("BaseFont");
    public static final PropertyKey BITS_PER_COMPONENT = new PropertyKey("BitsPerComponent");
    public static final PropertyKey CAP_HEIGHT = new PropertyKey("CapHeight");
    public static final PropertyKey CCITT_FAX_DECODE = new PropertyKey("CCITTFaxDecode");
    public static final PropertyKey COLORS = new PropertyKey("Colors");
    public static final PropertyKey COLUMNS = new PropertyKey("Columns");
    public static final PropertyKey DCT_DECODE = new PropertyKey("DCTDecode");
    public static final PropertyKey DESCENT = new PropertyKey("Descent");
    public static final PropertyKey DIFFERENCES = new PropertyKey("Differences");
    public static final PropertyKey ENCODING = new PropertyKey("Encoding");
    public static final PropertyKey FIRST_CHAR = new PropertyKey("FirstChar");
    public static final PropertyKey FLAGS = new PropertyKey("Flags");
    public static final PropertyKey FLATE_DECODE = new PropertyKey("FlateDecode");
    public static final PropertyKey FLATE_DECODE_SHORT = new PropertyKey("Fl");
    public static final PropertyKey FONT_BBOX = new PropertyKey("FontBBox");
    public static final PropertyKey FONT_DESCRIPTOR = new PropertyKey("FontDescriptor");
    public static final PropertyKey FONT_FAMILY = new PropertyKey("FontFamily");
    public static final PropertyKey FONT_NAME = new PropertyKey("FontName");
    public static final PropertyKey FONT_WEIGHT = new PropertyKey("FontWeight");
    public static final PropertyKey ITALIC_ANGLE = new PropertyKey("ItalicAngle");
    public static final PropertyKey JBIG2_DECODE = new PropertyKey("JBIG2Decode");
    public static final PropertyKey JPX_DECODE = new PropertyKey("JPXDecode");
    public static final PropertyKey LAST_CHAR = new PropertyKey("LastChar");
    public static final PropertyKey LENGTH = new PropertyKey("Length");
    public static final PropertyKey LZW_DECODE = new PropertyKey("LZWDecode");
    public static final PropertyKey PREDICTOR = new PropertyKey("Predictor");
    public static final PropertyKey RUN_LENGTH_DECODE = new PropertyKey("RunLengthDecode");
    /**
     * The font dictionary entry a simple font reads its encoding from: the same name as ENCODING.
     */
    public static final PropertyKey SOURCE_ENCODING = ENCODING;
    public static final PropertyKey STANDARD_ENCODING = new PropertyKey("StandardEncoding");
    public static final PropertyKey STEM_H = new PropertyKey("StemH");
    public static final PropertyKey STEM_V = new PropertyKey("StemV");
    public static final PropertyKey SUBTYPE = new PropertyKey("Subtype");
    public static final PropertyKey TYPE = new PropertyKey("Type");
    public static final PropertyKey WIDTHS = new PropertyKey("Widths");
    public static final PropertyKey WIN_ANSI_ENCODING = new PropertyKey("WinAnsiEncoding");
    public static final PropertyKey X_HEIGHT = new PropertyKey("XHeight");

    /**
     * Final, so the hash a key has inside a map never changes.
     */
    public final String name;

    public PropertyKey(String name) {
        this.name = name;
    }

    public String getValue() {
        return name;
    }

    @Override
    public byte getType() {
        return 6;
    }

    /**
     * Keys cannot change, so the copy already carries the name.
     */
    @Override
    public PropertyValue copy() {
        return new PropertyKey(name);
    }

    @Override
    public int compareTo(PropertyKey o) {
        // The ordering is by UTF-16 code units, so upper case sorts before lower case: "Type"
        // comes before "a".
        return name.compareTo(o.name);
    }

    @Override
    public boolean equals(Object o) {
        // Only the name counts; the raw form and the handle are ignored. This agrees with
        // hashCode, so keys work in hash maps.
        return o instanceof PropertyKey && ((PropertyKey) o).name.equals(name);
    }

    @Override
    public int hashCode() {
        return name.hashCode();
    }

    /**
     * "/Name", with delimiters, '#' and characters outside ! to ~ written as #xx.
     */
    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder("/");
        for (int i = 0; i < name.length(); i++) {
            char c = name.charAt(i);
            // Space, controls, DEL and everything above '~' are escaped, and so are the delimiters
            // and '#' itself.
            if (c < '!' || c > '~' || "#()<>[]{}/%".indexOf(c) >= 0) {
                // Only the low eight bits of the char are written, as two lowercase hex digits: "A
                // B" gives "/A#20B".
                sb.append('#').append(String.format("%02x", c & 0xff));
            } else {
                sb.append(c);
            }
        }
        return sb.toString();
    }
}
