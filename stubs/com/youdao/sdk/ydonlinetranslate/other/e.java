/* Stand-in for the Youdao SDK's internal error-code mapping (not served here). */
package com.youdao.sdk.ydonlinetranslate.other;

import com.youdao.sdk.ydtranslate.TranslateErrorCode;

public class e {

    // 将服务端的通用错误码转换为TranslateErrorCode，其余为UN_SPECIFIC_ERROR
    public static TranslateErrorCode a(int errorCode) {
        switch (errorCode) {
            case 101:
                return TranslateErrorCode.INPUT_PARAM_ILLEGAL;
            case 102:
                return TranslateErrorCode.LANGUAGE_UNSUPPORT;
            case 202:
                return TranslateErrorCode.SIGNATURE_ERROR;
            default:
                return TranslateErrorCode.UN_SPECIFIC_ERROR;
        }
    }
}
