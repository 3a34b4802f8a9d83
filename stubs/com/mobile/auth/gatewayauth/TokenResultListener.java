/*
 * Stand-in for Aliyun phone number auth's TokenResultListener (com.mobile.auth.gatewayauth, not on
 * Maven Central): receives the answer of an environment check or a token request, as a JSON
 * string that TokenRet.fromJson reads.
 */
package com.mobile.auth.gatewayauth;

public interface TokenResultListener {
    void onTokenSuccess(String ret);

    void onTokenFailed(String ret);
}
