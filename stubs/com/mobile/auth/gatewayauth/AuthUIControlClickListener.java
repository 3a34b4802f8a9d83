/*
 * Stand-in for Aliyun phone number auth's AuthUIControlClickListener (com.mobile.auth.gatewayauth,
 * not on Maven Central): told of taps on the one-click login page ("700002" login button,
 * "700003" consent checkbox). The stand-in never shows that page, so it never calls this.
 */
package com.mobile.auth.gatewayauth;

import android.content.Context;

public interface AuthUIControlClickListener {
    void onClick(String code, Context context, String jsonString);
}
