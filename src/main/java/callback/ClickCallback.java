package callback;

/**
 * A tab page asks its host to act on a code: switch tabs or open a function.
 */
public interface ClickCallback {
    /**
     * The page only passes the code on. The host decides what it means.
     */
    void onClick(int code);
}
