/* Stand-in for the Youdao online translate SDK (not served here): text translation over HTTP. */
package com.youdao.sdk.ydonlinetranslate;

import com.youdao.sdk.ydonlinetranslate.other.e;
import com.youdao.sdk.ydtranslate.Translate;
import com.youdao.sdk.ydtranslate.TranslateErrorCode;
import com.youdao.sdk.ydtranslate.TranslateListener;
import com.youdao.sdk.ydtranslate.TranslateParameters;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import core.NetError;
import core.ParamSigner;
import core.SdkBootstrap;
import http.HttpUtil;
import log.Logger;

/**
 * 文本翻译
 */
public class Translator {
    private final TranslateParameters parameters;

    private Translator(TranslateParameters parameters) {
        this.parameters = parameters;
    }

    public static Translator getInstance(TranslateParameters parameters) {
        return new Translator(parameters);
    }

    // 翻译 input；结果在请求线程上回调
    public void lookup(String input, String requestId, TranslateListener listener) {
        String paramString = parameters.paramString(SdkBootstrap.getContext(), input);
        request("/ydtranslate", paramString, parameters.getTimeout(), requestId, listener);
    }

    /**
     * Posts the signed parameters to the path on the Youdao host and answers the listener:
     * errorCode "0" gives onResult with the answer's query, translation and tSpeakUrl, another
     * code gives onError with its TranslateErrorCode, a network failure HTTP_REQUEST_ERROR.
     */
    static void request(String path, String paramString, int timeout, final String requestId,
                        final TranslateListener listener) {
        String[] keys = ParamSigner.sign(paramString);
        Map<String, String> params = new HashMap<String, String>();
        params.put("s", keys[0]);
        params.put("et", keys[1]);
        String host = SdkBootstrap.isOverseas() ? "https://inter.youdao.com" : "https://openapi.youdao.com";
        HttpUtil.post(host + path, params, new HttpUtil.Callback() {
            @Override
            public void onResult(String result) {
                Translate translate;
                int errorCode;
                try {
                    JSONObject json = new JSONObject(result);
                    errorCode = Integer.parseInt(json.getString("errorCode"));
                    if (errorCode != 0) {
                        listener.onError(e.a(errorCode), requestId);
                        return;
                    }
                    JSONArray array = json.getJSONArray("translation");
                    List<String> translations = new ArrayList<String>();
                    for (int i = 0; i < array.length(); i++) {
                        translations.add(array.getString(i));
                    }
                    translate = new Translate(json.getString("query"), translations, json.optString("tSpeakUrl"));
                } catch (JSONException | NumberFormatException ex) {
                    Logger.logWarn("translate answer unreadable:" + ex.getMessage());
                    listener.onError(TranslateErrorCode.UN_SPECIFIC_ERROR, requestId);
                    return;
                }
                listener.onResult(translate, translate.query, requestId);
            }

            @Override
            public void onError(NetError error) {
                Logger.logWarn("translate http error:" + error.name());
                listener.onError(TranslateErrorCode.HTTP_REQUEST_ERROR, requestId);
            }
        }, timeout);
    }
}
