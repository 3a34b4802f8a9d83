package auth;

import com.mobile.auth.gatewayauth.PhoneNumberAuthHelper;

/**
 * What the one-click phone login tells the login screen: a tap on its page (code, and for the
 * consent checkbox whether it is ticked), the token to log in with, a failure, or the user leaving
 * the page.
 */
public interface PhoneAuthCallback {

    void onCancel();

    /**
     * extra is a Boolean for CODE_CHECKBOX, otherwise the page's raw JSON text, which may be null.
     */
    void onAuthEvent(String code, Object extra, PhoneNumberAuthHelper authHelper);

    void onSuccess(String token);

    void onFailure(String error);
}
