/* Stand-in for the Youdao audio SDK (not served here): one recorded audio frame. */
package com.youdao.audio.common;

/**
 * 一帧录音（PCM）
 */
public class AudioChunkWrapper {
    private final byte[] bytes;

    public AudioChunkWrapper(byte[] bytes) {
        this.bytes = bytes;
    }

    public byte[] toBytes() {
        return bytes;
    }
}
