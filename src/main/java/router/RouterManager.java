package router;

import com.lib.wd.util.IJump;

import analytics.AnalyticsManager;

/**
 * Reaches the navigator from code that holds no presenter.
 */
public final class RouterManager {
    private static final RouterManager INSTANCE = new RouterManager();

    private RouterManager() {
    }

    public static RouterManager getInstance() {
        return INSTANCE;
    }

    public IJump getNavigator() {
        // Fetched on every call rather than kept, so the navigator returned is always the one
        // AnalyticsManager holds at that moment.
        return AnalyticsManager.getInstance().getJumpHelper();
    }
}
