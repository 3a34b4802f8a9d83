package app.base64;

/**
 * Turns raw bytes into their text form.
 */
public interface BinaryEncoder {

    /**
     * <p>
     * Encodes byte[] into a String.
     * </p>
     *
     * @param binaryData Array containing binaryData
     * @return Encoded String containing binaryData
     */
    String encode(byte[] binaryData);

}
