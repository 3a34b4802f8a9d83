package contract;

import com.lib.wd.bean.BaseBean;

import mvp.RequestView;

/**
 * Callbacks of the login screen's presenter: the SMS code was sent, or a login (phone and code,
 * Alipay or WeChat auth code, one-click token) went through. A refused request reaches
 * onRequestFailed.
 */
public interface LoginView extends RequestView {

    /**
     * Only the SMS code was sent. No login happened yet.
     */
    void onCodeSent();

    void onPhoneLoginSuccess(BaseBean data);

    void onAlipayLoginSuccess(BaseBean data);

    void onLoginSuccess(BaseBean data);
}
