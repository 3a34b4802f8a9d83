package contract;

/**
 * Callbacks of the presenter of the photo text screen.
 */
public interface TextEditView {

    /** The source text changed: translate it again. */
    void startTranslate();
}
