/* Stand-in for the Youdao translate SDK (not served here): the parameters of a text translation. */
package com.youdao.sdk.ydtranslate;

import android.content.Context;

import com.youdao.sdk.app.other.RequestParams;

import language.Language;

/**
 * 文本翻译参数，由 Builder 创建
 */
public class TranslateParameters {
    private final String source;
    private final Language from;
    private final Language to;

    private TranslateParameters(Builder builder) {
        source = builder.source;
        from = builder.from;
        to = builder.to;
    }

    // 请求参数串：公共参数加上源语言和目标语言的代码
    public String paramString(Context context, String query) {
        RequestParams params = new RequestParams(context, source, query);
        params.put("from", from == null ? "auto" : from.getCode());
        params.put("to", to == null ? "auto" : to.getCode());
        return params.toParamString();
    }

    // 请求超时（毫秒）
    public int getTimeout() {
        return 10000;
    }

    public static class Builder {
        private String source;
        private Language from;
        private Language to;

        // 调用来源，服务端据此区分业务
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

        public TranslateParameters build() {
            return new TranslateParameters(this);
        }
    }
}
