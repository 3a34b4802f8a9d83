package format;

/**
 * A package or part does not have the form expected of it.
 */
public class FormatException extends Exception {

    /**
     * Checked, so callers of DocumentPart.getTargetPart must handle a package part of the wrong
     * form.
     */
    public FormatException(String message) {
        super(message);
    }
}
