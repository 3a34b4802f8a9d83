package pdfimage;

/**
 * Makes image sources from encoded image bytes.
 */
public final class ImageSourceFactory {
    private ImageSourceFactory() {
    }

    /**
     * The bytes are not checked here; data that cannot be read fails only when PdfCreator adds the
     * image.
     */
    public static ImageSource create(byte[] data) {
        return new ImageSource(data);
    }
}
