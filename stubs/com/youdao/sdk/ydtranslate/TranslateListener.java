/* Stand-in for the Youdao translate SDK (not served here): the callbacks of a lookup. */
package com.youdao.sdk.ydtranslate;

import java.util.List;

/**
 * 翻译回调，在请求线程（非主线程）上调用
 */
public interface TranslateListener {
    void onError(TranslateErrorCode code, String requestId);

    void onResult(Translate translate, String input, String requestId);

    // 批量翻译的结果
    void onResult(List<Translate> translates, List<String> inputs, List<TranslateErrorCode> errorCodes,
                  String requestId);
}
