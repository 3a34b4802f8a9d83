package pdf.font;

import encoding.Encoding;
import prop.tree.NumberValue;
import prop.tree.PropertyKey;
import prop.tree.PropertyMap;
import prop.tree.PropertyValue;
import prop.tree.ArrayValue;

/**
 * Builds the parts of a font from the entries of a font dictionary.
 */
public final class FontFactory {

    /**
     * The encoding named by a font's Encoding entry: /WinAnsiEncoding or /StandardEncoding, any
     * other name giving the font's own codes; an encoding map applies its Differences
     * ([code name name ... code name ...]) to its BaseEncoding. No entry means StandardEncoding.
     */
    public static Encoding createEncoding(PropertyValue value) {
        if (value == null) {
            return new Encoding(Encoding.STANDARD);
        }
        // Judging by the casts, type 6 is a name, 3 a dictionary and 8 a number.
        if (value.getType() == 6) {
            return new Encoding(baseName((PropertyKey) value));
        }
        // Any other kind of value counts as no entry.
        if (value.getType() != 3) {
            return new Encoding(Encoding.STANDARD);
        }
        PropertyMap map = (PropertyMap) value;
        PropertyKey base = map.getKey(PropertyKey.BASE_ENCODING);
        Encoding encoding = new Encoding(base == null ? Encoding.STANDARD : baseName(base));
        ArrayValue differences = map.getArray(PropertyKey.DIFFERENCES);
        if (differences != null) {
            // Names before the first number start at code 0. Each name takes the current code and
            // the next name gets the one after: [32 /space /exclam] sets 32 and 33.
            int code = 0;
            for (int i = 0; i < differences.size(); i++) {
                PropertyValue item = differences.get(i);
                if (item.getType() == 8) {
                    code = ((NumberValue) item).intValue();
                } else if (item.getType() == 6 && code >= 0 && code < 256) {
                    encoding.setDifference(code++, ((PropertyKey) item).getValue());
                }
            }
        }
        return encoding;
    }

    private static String baseName(PropertyKey key) {
        if (PropertyKey.WIN_ANSI_ENCODING.equals(key)) {
            return Encoding.WIN_ANSI;
        }
        if (PropertyKey.STANDARD_ENCODING.equals(key)) {
            return Encoding.STANDARD;
        }
        return Encoding.FONT_SPECIFIC;
    }
}
