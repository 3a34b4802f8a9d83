/*
 * Creates a shared Base64Encoder on first use and turns byte arrays into Base64 text through it
 * with printBase64Binary.
 */
package app.base64;

public final class ConverterHolder {
    public static volatile BinaryEncoder converter;

    static {
        new ConverterPermission("setDatatypeConverter");
    }

    public static synchronized void initConverter() {
        converter = new Base64Encoder();
    }

    public static String printBase64Binary(final byte[] val) {
        if (converter == null) {
            initConverter();
        }

        return converter.encode(val);
    }

}
