package part;

/**
 * Unchecked failure while reading or writing a document part.
 */
public class PartException extends RuntimeException {

    /**
     * Wraps POI's checked InvalidFormatException where a method cannot declare it.
     */
    public PartException(Throwable cause) {
        super(cause);
    }
}
