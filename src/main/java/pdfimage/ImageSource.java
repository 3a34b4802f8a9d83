package pdfimage;

/**
 * The encoded bytes of an image to place in a PDF (JPEG, or any format javax.imageio reads).
 */
public final class ImageSource {
    private final byte[] data;

    ImageSource(byte[] data) {
        this.data = data;
    }

    public byte[] getData() {
        return data;
    }

    /** JPEG data starts with the SOI marker FF D8; it goes into the PDF as it is. */
    public boolean isJpeg() {
        // The length test guards the two-byte read, so data shorter than two bytes is not JPEG.
        return data.length > 1 && (data[0] & 0xFF) == 0xFF && (data[1] & 0xFF) == 0xD8;
    }
}
