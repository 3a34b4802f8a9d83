package contract;

/**
 * Callbacks of the main screen's presenter: user data loaded, user config loaded, a load failed,
 * and the user changed.
 */
public interface MainView {

    /**
     * The user data has been loaded; the tabs refresh what depends on it (title, banners, mine).
     */
    void onUserDataLoaded();

    /**
     * The user config has been loaded; the tabs fill their tool lists from it.
     */
    void onUserConfigLoaded();

    /**
     * A load of the user data or the user config failed.
     */
    void onLoadFailed();

    void refreshUser();
}
