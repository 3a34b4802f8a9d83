/* Stand-in for the Youdao audio SDK (not served here): the recording settings. */
package com.youdao.audio.recorder;

/**
 * 录音参数。音源、声道、采样率和编码说明的是麦克风；替身录音读 WAV 文件，按文件自身的格式交付，
 * 只用到每帧的字节数
 */
public class AudioRecordConfig {
    private final int bufferSize;

    public AudioRecordConfig(int audioSource, int channelConfig, int sampleRate, int audioFormat, int bufferSize) {
        this.bufferSize = bufferSize;
    }

    // 每帧的字节数
    public int getBufferSize() {
        return bufferSize;
    }
}
