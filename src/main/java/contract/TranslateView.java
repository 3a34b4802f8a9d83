package contract;

/**
 * Callbacks of the translate presenter, shared by the text, voice and photo translation screens.
 * Each screen overrides only the callbacks it uses; the others do nothing.
 */
public interface TranslateView {

    /** The free count was loaded or changed; the label shows it, or hides it for VIP users. */
    default void updateFreeTimesLabel() {
    }

    /** The user may translate (VIP, or free translations left): the screen starts its lookup. */
    default void onTranslateReady() {
    }

    /** Caps the input length of the text screen. */
    default void setupInputFilter() {
    }

    /** Hooks the camera preview to its surface. */
    default void setupSurfaceCallback() {
    }

    /**
     * Defaults do nothing, so screens without collecting or status handling need not implement
     * these.
     */
    default void onCollectSuccess() {
    }

    default void onCollectCancelled() {
    }

    default void onStatusChanged(int type) {
    }
}
