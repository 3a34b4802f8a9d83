/*
 * Turns login actions into ApiClient requests and routes each reply to the attached LoginView.
 * Every callback treats errorCode 0 as success: login replies are first passed to
 * AnalyticsManager.syncUserData, then the view gets the matching success call. Any other code
 * calls onRequestFailed on the view and shows the server's error message as a toast. The view is
 * looked up when the reply arrives and skipped if null, so a late reply only syncs data or toasts.
 */
package login;

import com.lib.wd.bean.BaseBean;
import com.lib.wd.bean.UserData;
import com.lib.wd.util.ToastUtil;

import analytics.AnalyticsManager;

import app.remote.ApiClient;
import app.remote.BaseCallback;

import mvp.BasePresenter;
import mvp.RequestView;

import contract.LoginView;

public final class LoginPresenter extends BasePresenter<LoginView> {

	public LoginPresenter(LoginView view) {
		super(view);
	}

	// lets the anonymous callbacks reach the attached view
	public static final LoginView viewOf(LoginPresenter presenter) {
		return presenter.getView();
	}

	public final void thirdLogin(int type, String unionId, String openId) {
		// Same flow as the other logins, but success is reported through onAlipayLoginSuccess.
		ApiClient.Companion.getInstance().loginByOpenId(type, String.valueOf(unionId), openId).enqueue(new BaseCallback<UserData>() {

			@Override
			public void onSuccess(UserData data, String msg) {
				if (data.getErrorCode() == 0) {
					AnalyticsManager.getInstance().syncUserData(data);
					LoginView view = LoginPresenter.viewOf(LoginPresenter.this);
					if (view != null) {
						view.onAlipayLoginSuccess(data);
					}
				} else {
					// LoginView is also a RequestView, so the same lookup serves the failure path.
					RequestView requestView = LoginPresenter.viewOf(LoginPresenter.this);
					if (requestView != null) {
						requestView.onRequestFailed();
					}
					// The toast is shown even when no view is attached.
					ToastUtil.INSTANCE.showToast(data.getErrorMsg());
				}
			}
		});
	}


	public final void sendCode(String phone) {
		ApiClient.Companion.getInstance().sendSmsCode(phone).enqueue(new BaseCallback<BaseBean>() {

			@Override
			public void onSuccess(BaseBean data, String msg) {
				// No user data comes back here, so AnalyticsManager is not touched.
				if (data.getErrorCode() == 0) {
					LoginView view = LoginPresenter.viewOf(LoginPresenter.this);
					if (view != null) {
						view.onCodeSent();
					}
				} else {
					RequestView requestView = LoginPresenter.viewOf(LoginPresenter.this);
					if (requestView != null) {
						requestView.onRequestFailed();
					}
                    ToastUtil.INSTANCE.showToast(data.getErrorMsg());
				}
			}
		});
	}

	public final void oneKeyLogin(String token) {
		ApiClient.Companion.getInstance().loginByToken(token).enqueue(new BaseCallback<UserData>() {

			@Override
			public void onSuccess(UserData data, String msg) {
				if (data.getErrorCode() == 0) {
					AnalyticsManager.getInstance().syncUserData(data);
					LoginView view = LoginPresenter.viewOf(LoginPresenter.this);
					if (view != null) {
						view.onLoginSuccess(data);
					}
				} else {
					RequestView requestView = LoginPresenter.viewOf(LoginPresenter.this);
					if (requestView != null) {
						requestView.onRequestFailed();
					}
					ToastUtil.INSTANCE.showToast(data.getErrorMsg());
				}
			}
		});
	}

	public final void phoneLogin(String phone, String verificationCode) {
		ApiClient.Companion.getInstance().loginByPhoneCode(phone, verificationCode).enqueue(new BaseCallback<UserData>() {

			@Override
			public void onSuccess(UserData data, String msg) {
				if (data.getErrorCode() == 0) {
					AnalyticsManager.getInstance().syncUserData(data);
					LoginView view = LoginPresenter.viewOf(LoginPresenter.this);
					if (view != null) {
						view.onPhoneLoginSuccess(data);
					}
				} else {
					RequestView requestView = LoginPresenter.viewOf(LoginPresenter.this);
					if (requestView != null) {
						requestView.onRequestFailed();
					}
                    ToastUtil.INSTANCE.showToast(data.getErrorMsg());
				}
			}
		});
	}

	public final void startAlipayAuth() {
		// Unlike the methods above, the view is taken now, when the request starts, and the reply
		// goes to AliAuthCallback.
		ApiClient.Companion.getInstance().getAliAuthInfo().enqueue(new AliAuthCallback(getView()));
	}
}
