package mvp;

/**
 * A view whose presenter's requests can fail: the presenter tells it so before showing the
 * server's message. By default that ends the view's loading state, as any failed request does.
 */
public interface RequestView extends BaseView {

    /**
     * Calls through onRequestError, so overriding that changes this default too.
     */
    default void onRequestFailed() {
        onRequestError();
    }
}
