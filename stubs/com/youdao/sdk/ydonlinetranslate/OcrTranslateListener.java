/* Stand-in for the Youdao online translate SDK (not served here): the callbacks of a photo translation. */
package com.youdao.sdk.ydonlinetranslate;

import com.youdao.sdk.ydtranslate.TranslateErrorCode;

/**
 * 拍照翻译回调，在请求线程（非主线程）上调用
 */
public interface OcrTranslateListener {
    void onResult(OCRTranslateResult result, String input, String tag);

    void onError(TranslateErrorCode error, String tag);
}
