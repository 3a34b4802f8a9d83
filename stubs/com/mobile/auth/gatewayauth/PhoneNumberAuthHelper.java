/*
 * Stand-in for Aliyun's one-click phone number auth SDK (com.mobile.auth.gatewayauth, not on Maven
 * Central). There is no carrier gateway to reach here, so the service is unavailable: the
 * environment check and every token request answer the listener's onTokenFailed with the SDK's
 * "no cellular network" code 600008, and the login page is never shown. The app's other login
 * paths run instead.
 */
package com.mobile.auth.gatewayauth;

import android.content.Context;

import org.json.JSONException;
import org.json.JSONObject;

public class PhoneNumberAuthHelper {
    public static final int SERVICE_TYPE_LOGIN = 2;

    static final String CODE_NO_CELLULAR_NETWORK = "600008";

    private static PhoneNumberAuthHelper instance;

    private TokenResultListener listener;

    private PhoneNumberAuthHelper() {
    }

    /** One helper per process; each call sets the listener that later answers go to. */
    public static synchronized PhoneNumberAuthHelper getInstance(Context context,
            TokenResultListener listener) {
        if (instance == null) {
            instance = new PhoneNumberAuthHelper();
        }
        instance.listener = listener;
        return instance;
    }

    /** The key is not checked: nothing is sent with it. */
    public void setAuthSDKInfo(String secretInfo) {
    }

    /** The login page is never shown, so the listener is never told of a tap. */
    public void setUIClickListener(AuthUIControlClickListener listener) {
    }

    public void checkEnvAvailable(int serviceType) {
        fail();
    }

    /**
     * The timeout is ignored and the failure is reported before this returns; the SDK instead
     * waits up to that many milliseconds for a token.
     */
    public void getLoginToken(Context context, int timeout) {
        fail();
    }

    /** No login page is ever shown, so there is nothing to close. */
    public void quitLoginPage() {
    }

    private void fail() {
        if (listener == null) {
            return;
        }
        JSONObject ret = new JSONObject();
        try {
            ret.put("code", CODE_NO_CELLULAR_NETWORK);
            ret.put("msg", "蜂窝网络未开启");
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        listener.onTokenFailed(ret.toString());
    }
}
