package mvp;

import com.lib.wd.util.IJump;

import analytics.AnalyticsManager;

/**
 * Holds the view until it is detached; callbacks that arrive later read null from getView and
 * skip their view calls.
 */
public class BasePresenter<V> {

    public V view;

    public BasePresenter(V view) {
        this.view = view;
    }

    public final V getView() {
        return view;
    }

    public void detachView() {
        // Call when the screen goes away; callbacks that arrive later then skip their view calls.
        view = null;
    }

    /**
     * The navigator that opens screens for this presenter's view.
     */
    public IJump getRouter() {
        return AnalyticsManager.getInstance().getJumpHelper();
    }
}
