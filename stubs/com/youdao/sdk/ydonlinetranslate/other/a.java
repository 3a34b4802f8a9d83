/* Stand-in for the Youdao SDK's internal result logging (not served here). */
package com.youdao.sdk.ydonlinetranslate.other;

import com.youdao.sdk.ydonlinetranslate.OCRTranslateResult;

import log.Logger;

public class a {

    // 记录拍照翻译的结果：错误码和识别出的行数
    public static void a(OCRTranslateResult result) {
        Logger.log("ocr translate errorCode:" + result.getErrorCode() + " lines:" + result.getResRegions().size());
    }
}
