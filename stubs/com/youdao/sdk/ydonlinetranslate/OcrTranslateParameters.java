/* Stand-in for the Youdao online translate SDK (not served here): the parameters of a photo translation. */
package com.youdao.sdk.ydonlinetranslate;

import android.content.Context;

import com.youdao.sdk.app.other.RequestParams;

import language.Language;

/**
 * 拍照翻译参数，由 Builder 创建；查询内容为图片的 Base64
 */
public class OcrTranslateParameters {
    private final String source;
    private final Language from;
    private final Language to;
    private final int timeout;

    private OcrTranslateParameters(Builder builder) {
        source = builder.source;
        from = builder.from;
        to = builder.to;
        timeout = builder.timeout;
    }

    // 请求参数串：公共参数加上语言和图片类型（1：Base64）
    public String paramString(Context context, String query) {
        RequestParams params = new RequestParams(context, source, query);
        params.put("from", from == null ? "auto" : from.getCode());
        params.put("to", to == null ? "auto" : to.getCode());
        params.put("type", "1");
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
        private int timeout = 30000;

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

        // 超时（毫秒）
        public Builder timeout(int timeout) {
            this.timeout = timeout;
            return this;
        }

        public OcrTranslateParameters build() {
            return new OcrTranslateParameters(this);
        }
    }
}
