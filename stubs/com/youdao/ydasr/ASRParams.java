/* Stand-in for the Youdao streaming speech recognition SDK (not served here): its settings. */
package com.youdao.ydasr;

/**
 * 识别参数，由 Builder 创建
 */
public class ASRParams {
    private final String transPattern;
    private final long connectTimeout;

    private ASRParams(Builder builder) {
        transPattern = builder.transPattern;
        connectTimeout = builder.connectTimeout;
    }

    // 翻译方式，如 "sentence"：一句话识别完后给出译文
    public String getTransPattern() {
        return transPattern;
    }

    // 请求超时（毫秒）
    public long getConnectTimeout() {
        return connectTimeout;
    }

    /**
     * The stand-in hears whole recordings and keeps each request until the server answers, so the
     * start, end and sentence timeouts and the wait for the server's disconnect have nothing to
     * act on; their builder methods accept the values and keep none.
     */
    public static class Builder {
        private String transPattern = "sentence";
        private long connectTimeout = 10000L;

        public Builder transPattern(String transPattern) {
            this.transPattern = transPattern;
            return this;
        }

        public Builder timeoutStart(long timeoutStart) {
            return this;
        }

        public Builder timeoutEnd(long timeoutEnd) {
            return this;
        }

        public Builder sentenceTimeout(long sentenceTimeout) {
            return this;
        }

        public Builder connectTimeout(long connectTimeout) {
            this.connectTimeout = connectTimeout;
            return this;
        }

        public Builder isWaitServerDisconnect(boolean wait) {
            return this;
        }

        public ASRParams build() {
            return new ASRParams(this);
        }
    }
}
