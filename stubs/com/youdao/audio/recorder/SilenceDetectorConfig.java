/* Stand-in for the Youdao audio SDK (not served here): the silence detection settings. */
package com.youdao.audio.recorder;

/**
 * 静音检测参数
 */
public class SilenceDetectorConfig {
    // 不做静音检测
    public static final SilenceDetectorConfig NO_SILENCE_CONFIG = new SilenceDetectorConfig();

    private SilenceDetectorConfig() {
    }
}
