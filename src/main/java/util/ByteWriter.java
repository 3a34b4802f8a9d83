package util;

import objects.ContentStream;

/**
 * Writes PDF syntax into a content stream.
 */
public final class ByteWriter {

    /**
     * Writes @param bytes as a literal string: "(...)" with backslash, parentheses and the
     * control characters \n \r \t \b \f escaped.
     */
    public static void writeString(ContentStream out, byte[] bytes) {
        out.write('(');
        for (byte b : bytes) {
            // Java bytes are signed, so 0x80 and above never match a case. They fall to default
            // and are written unchanged.
            switch (b) {
                case '\\':
                case '(':
                case ')':
                    // Every parenthesis is escaped, so the string stays valid even when they are
                    // unbalanced.
                    out.write('\\');
                    out.write(b);
                    break;
                // For example, the bytes a, ( and newline are written as (a\(\n).
                case '\n':
                    out.write('\\');
                    out.write('n');
                    break;
                case '\r':
                    out.write('\\');
                    out.write('r');
                    break;
                case '\t':
                    out.write('\\');
                    out.write('t');
                    break;
                case '\b':
                    out.write('\\');
                    out.write('b');
                    break;
                case '\f':
                    out.write('\\');
                    out.write('f');
                    break;
                default:
                    out.write(b);
            }
        }
        out.write(')');
    }
}
