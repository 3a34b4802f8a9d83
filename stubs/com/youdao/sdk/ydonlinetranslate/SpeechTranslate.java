/* Stand-in for the Youdao online translate SDK (not served here): speech translation over HTTP. */
package com.youdao.sdk.ydonlinetranslate;

import com.youdao.sdk.ydtranslate.TranslateListener;

import core.SdkBootstrap;

/**
 * 语音翻译：识别录音并翻译
 */
public class SpeechTranslate {
    private final SpeechTranslateParameters parameters;

    private SpeechTranslate(SpeechTranslateParameters parameters) {
        this.parameters = parameters;
    }

    public static SpeechTranslate getInstance(SpeechTranslateParameters parameters) {
        return new SpeechTranslate(parameters);
    }

    /**
     * Translates a recording: wavBase64 is the WAV file in Base64. The Translate handed to
     * onResult carries the recognised text as its query; the callback runs on the request thread.
     */
    public void lookup(String wavBase64, String requestId, TranslateListener listener) {
        String paramString = parameters.paramString(SdkBootstrap.getContext(), wavBase64);
        Translator.request("/speechtransapi", paramString, parameters.getTimeout(), requestId, listener);
    }
}
