/*
 * On a successful auth-info reply, passes its auth info to the jump helper's startAliAuth to begin
 * authorization; the view is handed to BaseCallback.
 */
package login;

import com.lib.wd.bean.AliBeanP;

import analytics.AnalyticsManager;

import app.remote.BaseCallback;

import contract.LoginView;

/**
 * 阿里授权信息回调，拿到授权信息后发起授权
 */
public final class AliAuthCallback extends BaseCallback<AliBeanP> {

    public AliAuthCallback(LoginView view) {
        super(view);
    }

    @Override
    public void onSuccess(AliBeanP data, String msg) {
        AnalyticsManager.getInstance().getJumpHelper().startAliAuth(data.getAuthInfo());
    }
}
