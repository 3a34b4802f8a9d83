package objects;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;

/**
 * The bytes of a page content stream as they are written.
 */
public class ContentStream {
    public final ByteArrayOutputStream bytes = new ByteArrayOutputStream();

    public void write(int b) {
        bytes.write(b);
    }

    public void write(byte[] b) {
        // ByteArrayOutputStream.write(b, off, len) declares no IOException, unlike write(byte[]).
        bytes.write(b, 0, b.length);
    }

    public byte[] toByteArray() {
        return bytes.toByteArray();
    }

    /**
     * The content read byte for byte as Latin-1.
     */
    @Override
    public String toString() {
        // Latin-1 maps each byte to one char, so the string has one char per byte and encodes back
        // to the same bytes.
        return new String(bytes.toByteArray(), StandardCharsets.ISO_8859_1);
    }
}
