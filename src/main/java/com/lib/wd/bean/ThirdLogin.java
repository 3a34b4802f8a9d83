package com.lib.wd.bean;

/**
 * A WeChat sign-in as it reaches the login screen (event 102): the access token and the openid
 * that the server's auth login takes.
 */
public class ThirdLogin {
    private String access_token;
    private String openid;

    /**
     * The empty constructor leaves both token and openid null.
     */
    public ThirdLogin() {
    }

    public ThirdLogin(String access_token, String openid) {
        this.access_token = access_token;
        this.openid = openid;
    }

    public String getAccess_token() {
        return access_token;
    }

    public String getOpenid() {
        return openid;
    }
}
