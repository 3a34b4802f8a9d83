/* Stand-in for the Youdao online translate SDK (not served here): the parameters of a speech translation. */
package com.youdao.sdk.ydonlinetranslate;

import android.content.Context;

import com.youdao.sdk.app.other.RequestParams;

import language.Language;

/**
 * 语音翻译参数，由 Builder 创建；音频为单声道 WAV
 */
public class SpeechTranslateParameters {
    private final String source;
    private final Language from;
    private final Language to;
    private final int rate;
    private final String voice;
    private final int timeout;

    private SpeechTranslateParameters(Builder builder) {
        source = builder.source;
        from = builder.from;
        to = builder.to;
        rate = builder.rate;
        voice = builder.voice;
        timeout = builder.timeout;
    }

    // 请求参数串：公共参数加上语言、音频格式、采样率和朗读声音
    public String paramString(Context context, String query) {
        RequestParams params = new RequestParams(context, source, query);
        params.put("from", from == null ? "auto" : from.getCode());
        params.put("to", to == null ? "auto" : to.getCode());
        params.put("format", "wav");
        params.put("rate", String.valueOf(rate));
        params.put("channel", "1");
        params.put("voice", voice);
        return params.toParamString();
    }

    // 请求超时（毫秒）
    public int getTimeout() {
        return timeout;
    }

    public static class Builder {
        private String source;
        private Language from;
        private Language to;
        private int rate = 16000;
        private String voice = "0";
        private int timeout = 10000;

        public Builder source(String source) {
            this.source = source;
            return this;
        }

        public Builder from(Language from) {
            this.from = from;
            return this;
        }

        public Builder to(Language to) {
            this.to = to;
            return this;
        }

        // 音频采样率，如 16000
        public Builder rate(int rate) {
            this.rate = rate;
            return this;
        }

        // 译文朗读的声音，"0" 女声，"1" 男声
        public Builder voice(String voice) {
            this.voice = voice;
            return this;
        }

        // 超时（毫秒）
        public Builder timeout(int timeout) {
            this.timeout = timeout;
            return this;
        }

        public SpeechTranslateParameters build() {
            return new SpeechTranslateParameters(this);
        }
    }
}
