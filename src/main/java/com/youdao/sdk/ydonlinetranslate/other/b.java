/*
 * Maps server error codes to TranslateErrorCode and sends OCR translation requests. The request
 * method signs the parameter string, picks the overseas or domestic host, and posts to
 * /ocrtransopenapi with the parameters' timeout. The response is parsed into an OCRTranslateResult
 * and passed to a.a. It is then delivered to the listener either as a result or as an error code
 * translated through a(int), which checks general codes via e.a before the OCR-specific ones.
 */
package com.youdao.sdk.ydonlinetranslate.other;

import android.content.Context;

import com.youdao.sdk.ydonlinetranslate.OCRTranslateResult;
import com.youdao.sdk.ydonlinetranslate.OcrTranslateListener;
import com.youdao.sdk.ydonlinetranslate.OcrTranslateParameters;
import com.youdao.sdk.ydtranslate.TranslateErrorCode;

import java.util.HashMap;
import java.util.Map;

import log.Logger;
import http.HttpUtil;

import core.NetError;
import core.ParamSigner;
import core.SdkBootstrap;

public class b {

    // 将服务端错误码转换为TranslateErrorCode
    public static TranslateErrorCode a(int errorCode) {

        TranslateErrorCode translateErrorCode = b(errorCode);

        return translateErrorCode;

    }


    // 先查通用错误码，再查OCR相关错误码
    private static TranslateErrorCode b(int errorCode) {
        // General codes take priority; only UN_SPECIFIC_ERROR from e.a falls through to the OCR
        // checks.
        TranslateErrorCode translateErrorCode = e.a(errorCode);
        if (translateErrorCode != TranslateErrorCode.UN_SPECIFIC_ERROR) {
            return translateErrorCode;
        }
        // Example: if e.a returns UN_SPECIFIC_ERROR for 5004, this chain yields
        // TRANS_QUERY_IMAGE_TOO_LARGE.
        if (errorCode == 5001) {
            translateErrorCode = TranslateErrorCode.TRANS_UNSUPPORT_OCRTYPE;
        } else if (errorCode == 5002) {
            translateErrorCode = TranslateErrorCode.TRANS_UNSUPPORT_OCR_IMG_TYPE;
        } else if (errorCode == 5003) {
            translateErrorCode = TranslateErrorCode.TRANS_UNSUPPORT_OCR_LANG_TYPE;
        } else if (errorCode == 5004) {
            translateErrorCode = TranslateErrorCode.TRANS_QUERY_IMAGE_TOO_LARGE;
        } else if (errorCode == 5005) {
            translateErrorCode = TranslateErrorCode.TRANS_UNSUPPORT_OCR_IMG_FILE;
        } else if (errorCode == 5006) {
            translateErrorCode = TranslateErrorCode.TRANS_EMPTY_IMG_FILE;
        } else if (errorCode == 5201) {
            translateErrorCode = TranslateErrorCode.TRANS_IMG_DECRYPT_ERROR;
        } else if (errorCode == 5301) {
            translateErrorCode = TranslateErrorCode.TRANS_OCR_PARA_QUERY_FAILED;
        } else if (errorCode == 5411) {
            translateErrorCode = TranslateErrorCode.TRANS_OCR_MAX_QUERY_COUNT_ERROR;
        } else if (errorCode == 5412) {
            translateErrorCode = TranslateErrorCode.TRANS_OCR_MAX_QUERY_SIZE_ERROR;
        }
        // Codes outside the list, such as 5999, keep the UN_SPECIFIC_ERROR that e.a returned.
        return translateErrorCode;

    }


    // 请求OCR翻译接口
    public static void a(final String query,
                         final OcrTranslateListener ocrListener,
                         OcrTranslateParameters parameters,
                         Context context,
                         final String tag) {

        Map<String, String> params = new HashMap<String, String>();

        String paramString = parameters.paramString(context, query);
        // Only the first two entries of the signer's array are used, and the request body carries
        // just these two values as "s" and "et".
        String[] keys = ParamSigner.sign(paramString);
        params.put("s", keys[0]);
        params.put("et", keys[1]);

        String path = "";
        if (SdkBootstrap.isOverseas()) {
            path = "https://inter.youdao.com";

        } else {
            path = "https://openapi.youdao.com";
        }


        HttpUtil.post(path + "/ocrtransopenapi", params, new HttpUtil.Callback() {
            @Override
            public void onResult(String result) {
                // With a null listener the response is dropped without parsing, so a.a is not
                // called either.
                if (ocrListener != null) {
                    OCRTranslateResult translateResult = new OCRTranslateResult(result);
                    // The parsed result goes to a.a before success is checked.
                    a.a(translateResult);
                    if (translateResult.success()) {
                        ocrListener.onResult(translateResult, query, tag);
                    } else {
                        // The server code is mapped through a(int) before it reaches the listener.
                        ocrListener.onError(b.a(translateResult.getErrorCode()), tag);
                    }
                }
            }

            @Override
            public void onError(NetError error) {
                Logger.logWarn("recogniz voice  http error:" + error.name());
                if (ocrListener != null) {
                    // Any network failure reaches the listener as HTTP_REQUEST_ERROR, whatever the
                    // NetError was.
                    ocrListener.onError(TranslateErrorCode.HTTP_REQUEST_ERROR, tag);
                }
            }
        }, parameters.getTimeout());

    }


}
