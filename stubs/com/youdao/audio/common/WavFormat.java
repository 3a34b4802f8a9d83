/* Stand-in for the Youdao audio SDK (not served here): reading and writing the WAV header. */
package com.youdao.audio.common;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

/**
 * WAV（PCM）文件头：采样率、声道数、位深和数据段的位置
 */
public class WavFormat {
    public final int sampleRate;
    public final int channels;
    public final int bitsPerSample;
    public final int dataOffset;
    public final int dataLength;

    private WavFormat(int sampleRate, int channels, int bitsPerSample, int dataOffset, int dataLength) {
        this.sampleRate = sampleRate;
        this.channels = channels;
        this.bitsPerSample = bitsPerSample;
        this.dataOffset = dataOffset;
        this.dataLength = dataLength;
    }

    // 每秒的字节数
    public int byteRate() {
        return sampleRate * channels * bitsPerSample / 8;
    }

    // 读出 RIFF/WAVE 文件的 fmt 和 data 段；不是 WAV 时返回 null
    public static WavFormat parse(byte[] wav) {
        if (wav.length < 12 || !"RIFF".equals(new String(wav, 0, 4)) || !"WAVE".equals(new String(wav, 8, 4))) {
            return null;
        }
        ByteBuffer buf = ByteBuffer.wrap(wav).order(ByteOrder.LITTLE_ENDIAN);
        int pos = 12;
        int rate = 0;
        int channels = 0;
        int bits = 0;
        while (pos + 8 <= wav.length) {
            String id = new String(wav, pos, 4);
            int size = buf.getInt(pos + 4);
            if ("fmt ".equals(id)) {
                channels = buf.getShort(pos + 10);
                rate = buf.getInt(pos + 12);
                bits = buf.getShort(pos + 22);
            } else if ("data".equals(id) && rate > 0) {
                return new WavFormat(rate, channels, bits, pos + 8, Math.min(size, wav.length - pos - 8));
            }
            pos += 8 + size + (size & 1);
        }
        return null;
    }

    // 44 字节的 PCM 文件头
    public static byte[] head(int sampleRate, int channels, int bitsPerSample, int dataLength) {
        ByteBuffer buf = ByteBuffer.allocate(44).order(ByteOrder.LITTLE_ENDIAN);
        buf.put("RIFF".getBytes()).putInt(36 + dataLength).put("WAVE".getBytes());
        buf.put("fmt ".getBytes()).putInt(16).putShort((short) 1).putShort((short) channels)
                .putInt(sampleRate).putInt(sampleRate * channels * bitsPerSample / 8)
                .putShort((short) (channels * bitsPerSample / 8)).putShort((short) bitsPerSample);
        buf.put("data".getBytes()).putInt(dataLength);
        return buf.array();
    }
}
