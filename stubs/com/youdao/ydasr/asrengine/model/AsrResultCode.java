/* Stand-in for the Youdao streaming speech recognition SDK (not served here): a recognition error. */
package com.youdao.ydasr.asrengine.model;

/**
 * 识别错误：服务端的错误码，或网络错误
 */
public class AsrResultCode {
    public static final AsrResultCode NETWORK_ERROR = new AsrResultCode("-1", "网络请求失败");

    private final String code;
    private final String message;

    public AsrResultCode(String code, String message) {
        this.code = code;
        this.message = message;
    }

    public String getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }
}
