package pdfelement;

import pdfimage.ImageSource;

/**
 * An image in the flow of a PDF page, at its own size (one pixel a point) unless the page is
 * smaller.
 */
public class ImageElement {
    /**
     * JPEG or any ImageIO format; PdfCreator picks how it is embedded.
     */
    private final ImageSource source;

    public ImageElement(ImageSource source) {
        this.source = source;
    }

    public ImageSource getSource() {
        return source;
    }
}
