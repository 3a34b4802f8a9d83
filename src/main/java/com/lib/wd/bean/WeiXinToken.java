package com.lib.wd.bean;

/**
 * WeChat's answer to the code-for-token exchange (sns/oauth2/access_token); it is itself the
 * ThirdLogin that the login screen takes.
 */
public class WeiXinToken extends ThirdLogin {
}
