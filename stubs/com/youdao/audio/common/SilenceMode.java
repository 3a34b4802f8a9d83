/* Stand-in for the Youdao audio SDK (not served here): how a recorder treats silent frames. */
package com.youdao.audio.common;

/**
 * 静音帧的处理方式
 */
public enum SilenceMode {
    // 静音帧不交给回调
    SILENCE_MODE_WITHOUT_SILENCE_FRAME
}
