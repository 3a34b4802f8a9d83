package pdf;

/**
 * Unchecked error raised by the PDF object model and its filters, e.g. on bad stream data.
 */
public class PdfException extends RuntimeException {

    /**
     * Unchecked, so filters throw it without declaring it.
     */
    public PdfException(String message) {
        super(message);
    }

    public PdfException(String message, Throwable cause) {
        super(message, cause);
    }
}
