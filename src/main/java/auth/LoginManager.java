package auth;

import android.app.Activity;
import android.text.TextUtils;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleEventObserver;
import androidx.lifecycle.LifecycleOwner;

import com.mobile.auth.gatewayauth.PhoneNumberAuthHelper;
import com.mobile.auth.gatewayauth.TokenResultListener;
import com.mobile.auth.gatewayauth.model.TokenRet;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Runs the one-click phone login: checks that the service is available, then asks for the login
 * token, whose page hands back the token or the user's taps. Every answer goes to the callback
 * given to setup, until the screen bound with bind is destroyed.
 */
public final class LoginManager {

    /** The environment check passed: the token can be asked for. */
    public static final String CODE_ENV_OK = "600024";
    /** The token came back. */
    public static final String CODE_TOKEN_OK = "600000";
    /** The user left the login page. */
    public static final String CODE_USER_CANCEL = "700000";
    /** A tap on the page's consent checkbox. */
    public static final String CODE_CHECKBOX = "700003";

    private static final LoginManager INSTANCE = new LoginManager();

    private PhoneNumberAuthHelper authHelper;
    private PhoneAuthCallback callback;
    private Activity activity;
    private int timeout;

    private LoginManager() {
    }

    public static LoginManager getInstance() {
        return INSTANCE;
    }

    /**
     * Ties the login to the screen's life: once the screen is destroyed, answers are dropped.
     */
    public void bind(Activity activity) {
        // A screen that is not a LifecycleOwner is not watched, so its callback stays until the
        // next setup.
        if (activity instanceof LifecycleOwner) {
            ((LifecycleOwner) activity).getLifecycle().addObserver((LifecycleEventObserver) (source, event) -> {
                // Only the screen that last called setup clears the state. A later screen's
                // callback survives the old one being destroyed.
                if (event == Lifecycle.Event.ON_DESTROY && this.activity == activity) {
                    this.callback = null;
                    this.activity = null;
                }
            });
        }
    }

    /** Sets the service up and checks whether it is available; the answer comes to the callback. */
    public void setup(Activity activity, AuthConfigProvider.AuthConfig config, PhoneAuthCallback callback) {
        this.activity = activity;
        this.callback = callback;
        this.timeout = config.timeout;
        // One listener gets every token answer, both the environment check and the token,
        // whichever callback is current.
        authHelper = PhoneNumberAuthHelper.getInstance(activity, tokenListener);
        authHelper.setAuthSDKInfo(config.secretInfo);
        authHelper.setUIClickListener((code, context, jsonString) -> {
            // The callback is read on each tap, so taps after the screen is destroyed are dropped.
            PhoneAuthCallback target = this.callback;
            if (target != null) {
                target.onAuthEvent(code, eventExtra(code, jsonString), authHelper);
            }
        });
        // The result arrives in onTokenSuccess as CODE_ENV_OK, which then asks for the token.
        authHelper.checkEnvAvailable(PhoneNumberAuthHelper.SERVICE_TYPE_LOGIN);
    }

    public void quitLoginPage() {
        if (authHelper != null) {
            authHelper.quitLoginPage();
        }
    }

    /** The consent checkbox reports whether it is ticked; other taps hand on the page's text. */
    private static Object eventExtra(String code, String jsonString) {
        if (!CODE_CHECKBOX.equals(code)) {
            return jsonString;
        }
        try {
            // A missing key reads as false. Null or malformed text falls to the catch and counts
            // as unticked.
            return new JSONObject(jsonString).optBoolean("isChecked");
        } catch (JSONException | NullPointerException e) {
            return false;
        }
    }

    private final TokenResultListener tokenListener = new TokenResultListener() {
        @Override
        public void onTokenSuccess(String ret) {
            TokenRet tokenRet = TokenRet.fromJson(ret);
            PhoneAuthCallback target = callback;
            // Unparseable answers, and answers after the screen is gone, are dropped.
            if (tokenRet == null || target == null) {
                return;
            }
            // With no bound screen left, a passed environment check asks for no token.
            if (CODE_ENV_OK.equals(tokenRet.getCode()) && activity != null) {
                authHelper.getLoginToken(activity, timeout);
            } else if (CODE_TOKEN_OK.equals(tokenRet.getCode())) {
                target.onSuccess(tokenRet.getToken());
            }
        }

        @Override
        public void onTokenFailed(String ret) {
            TokenRet tokenRet = TokenRet.fromJson(ret);
            PhoneAuthCallback target = callback;
            if (target == null) {
                return;
            }
            // Only the cancel code counts as leaving. Every other failure, including unparseable
            // text, goes to onFailure.
            if (tokenRet != null && CODE_USER_CANCEL.equals(tokenRet.getCode())) {
                target.onCancel();
            } else {
                // Falls back to the raw answer text, which String.valueOf turns into "null" when
                // it is null.
                target.onFailure(tokenRet == null || TextUtils.isEmpty(tokenRet.getMsg()) ? String.valueOf(ret) : tokenRet.getMsg());
            }
        }
    };
}
