/* Stand-in for the Youdao translate SDK (not served here): one translation result. */
package com.youdao.sdk.ydtranslate;

import java.util.List;

/**
 * 一次翻译的结果
 */
public class Translate {
    // 原文（语音翻译时为识别出的文字）
    public String query;
    // 译文，第一项为主译文
    public List<String> translations;
    private final String resultSpeakUrl;

    public Translate(String query, List<String> translations, String resultSpeakUrl) {
        this.query = query;
        this.translations = translations;
        this.resultSpeakUrl = resultSpeakUrl;
    }

    // 译文的朗读音频地址
    public String getResultSpeakUrl() {
        return resultSpeakUrl;
    }
}
