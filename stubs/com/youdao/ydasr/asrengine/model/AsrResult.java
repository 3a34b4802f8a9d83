/* Stand-in for the Youdao streaming speech recognition SDK (not served here): one recognition result. */
package com.youdao.ydasr.asrengine.model;

/**
 * 识别结果：一句原文和它的译文
 */
public class AsrResult {
    private final Result result;

    public AsrResult(Result result) {
        this.result = result;
    }

    public Result getResult() {
        return result;
    }

    public static class Result {
        private final String context;
        private final String tranContent;

        public Result(String context, String tranContent) {
            this.context = context;
            this.tranContent = tranContent;
        }

        // 识别出的原文
        public String getContext() {
            return context;
        }

        // 译文
        public String getTranContent() {
            return tranContent;
        }
    }
}
