package auth;

import android.content.Context;

/**
 * Gives the settings of the one-click phone login: the SDK key and how long a token request may
 * take.
 */
public final class AuthConfigProvider {

    private static final AuthConfigProvider INSTANCE = new AuthConfigProvider();

    /** Milliseconds a token request may take. */
    private static final int TOKEN_TIMEOUT = 5000;

    /**
     * Only getInstance gives the one instance.
     */
    private AuthConfigProvider() {
    }

    public static AuthConfigProvider getInstance() {
        return INSTANCE;
    }

    /** The key is the app's own for the auth service; none is set here, so it is empty. */
    public AuthConfig getConfig(Context context) {
        return new AuthConfig("", TOKEN_TIMEOUT);
    }

    /**
     * setup passes secretInfo to setAuthSDKInfo and keeps timeout for getLoginToken.
     */
    public static final class AuthConfig {
        public final String secretInfo;
        public final int timeout;

        public AuthConfig(String secretInfo, int timeout) {
            this.secretInfo = secretInfo;
            this.timeout = timeout;
        }
    }
}
