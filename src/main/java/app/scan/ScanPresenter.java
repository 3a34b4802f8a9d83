package app.scan;

import com.lib.wd.bean.UserConfig;
import com.lib.wd.bean.UserData;
import com.lib.wd.util.IJump;

import analytics.AnalyticsManager;
import app.remote.ApiRepository;
import app.remote.BaseCallback;
import contract.MainView;
import mvp.BasePresenter;

/**
 * The main screen's presenter: loads the user config (tools of the tabs) and the user data (VIP
 * state, banners), and counts the user-data loads since the screen opened.
 */
public final class ScanPresenter extends BasePresenter<MainView> {

    /**
     * Number of user-data loads since this presenter was made; 1 means the first one after the
     * main screen opened.
     */
    public int pageNum;

    public ScanPresenter(MainView view) {
        super(view);
    }

    public final int getPageNum() {
        return pageNum;
    }

    public final IJump getJump() {
        return getRouter();
    }

    /**
     * The config is kept on AnalyticsManager, where the tabs and the function dispatch read it.
     */
    public final void loadUserConfig() {
        ApiRepository.getSharedInstance().fetchUserConfig().subscribe(new BaseCallback<UserConfig>() {
            @Override
            public void onSuccess(UserConfig data, String msg) {
                MainView view = getView();
                // A non-zero errorCode is a failure, and the config is then not stored.
                if (data.getErrorCode() != 0) {
                    if (view != null) {
                        view.onLoadFailed();
                    }
                    return;
                }
                // Stored before the view is told, so onUserConfigLoaded already reads the new
                // config.
                AnalyticsManager.getInstance().setUserConfig(data);
                if (view != null) {
                    view.onUserConfigLoaded();
                }
            }

            @Override
            public void onError(Throwable e) {
                // With no owner, super only logs, so the view is told here.
                super.onError(e);
                MainView view = getView();
                if (view != null) {
                    view.onLoadFailed();
                }
            }
        });
    }

    /**
     * A signed-in user's data.
     */
    public final void loadUserData() {
        ApiRepository.getSharedInstance().fetchUserData().subscribe(userCallback());
    }

    /**
     * A user who has not signed in is registered by the device's ids; the answer is the user data
     * of that device.
     */
    public final void onRegistered() {
        // This catches only exceptions thrown while the request is built and subscribed. Failures
        // of the request itself reach the callback's onError.
        try {
            ApiRepository.getSharedInstance().uploadDeviceIds().subscribe(userCallback());
        } catch (Exception e) {
            MainView view = getView();
            if (view != null) {
                view.onLoadFailed();
            }
        }
    }

    /**
     * A new callback for each load; loadUserData and onRegistered both handle the answer the same
     * way.
     */
    private BaseCallback<UserData> userCallback() {
        return new BaseCallback<UserData>() {
            @Override
            public void onSuccess(UserData data, String msg) {
                MainView view = getView();
                if (data.getErrorCode() != 0) {
                    if (view != null) {
                        view.onLoadFailed();
                    }
                    return;
                }
                // Synced before the count and the view, so onUserDataLoaded reads the new data.
                AnalyticsManager.getInstance().syncUserData(data);
                // Only successful loads count. Incremented before the view is told, so the first
                // load reads pageNum 1.
                pageNum++;
                if (view != null) {
                    view.onUserDataLoaded();
                }
            }

            @Override
            public void onError(Throwable e) {
                // With no owner, super only logs, so the view is told here.
                super.onError(e);
                MainView view = getView();
                if (view != null) {
                    view.onLoadFailed();
                }
            }
        };
    }
}
