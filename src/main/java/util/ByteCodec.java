package util;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import prop.tree.NumberValue;

/**
 * Byte and number conversions for the PDF font code.
 */
public final class ByteCodec {

    /**
     * The first @param length bytes of @param data (the array itself when it is that long).
     */
    public static byte[] trim(byte[] data, int length) {
        // When the lengths match, this returns the same array and not a copy. A larger length pads
        // with zero bytes, and a negative one throws.
        return data.length == length ? data : Arrays.copyOf(data, length);
    }

    /**
     * One number node per value, e.g. a font bounding box for an ArrayValue.
     */
    public static List<NumberValue> toNumbers(int[] values) {
        List<NumberValue> list = new ArrayList<NumberValue>(values.length);
        for (int v : values) {
            list.add(new NumberValue(v));
        }
        return list;
    }
}
