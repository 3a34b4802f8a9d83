/*
 * Stand-in for the Youdao audio SDK's WAV recorder (not served here). The microphone is a device:
 * this recorder "hears" the WAV file that the setting stub.wav names and tells the stand-in server
 * (POST {stub.url}/mic, form field wav = that path) so that its speech services hear the text file
 * beside it.
 */
package com.youdao.audio.recorder;

import com.youdao.audio.common.AudioChunkWrapper;
import com.youdao.audio.common.SilenceMode;
import com.youdao.audio.common.WavFormat;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Collections;

import core.NetError;
import http.HttpUtil;
import log.Logger;

/**
 * 录音并写成 WAV 文件：每帧交给 onAudioFrameRecorded，stop 时把录到的声音写入 wavFile
 */
public class AudioDefaultWavFileRecorder {
    private static final int ERROR_NO_AUDIO = 1;

    private final AudioRecordConfig config;
    private final File wavFile;
    private final OnAudioRecordListener listener;
    private final ByteArrayOutputStream recorded = new ByteArrayOutputStream();
    private volatile boolean recording;
    private Thread thread;
    private WavFormat format;

    // silenceConfig、silenceMode、cacheDir：替身不做静音检测，也不用缓存目录
    public AudioDefaultWavFileRecorder(AudioRecordConfig config, File wavFile, SilenceDetectorConfig silenceConfig,
                                       SilenceMode silenceMode, File cacheDir, OnAudioRecordListener listener) {
        this.config = config;
        this.wavFile = wavFile;
        this.listener = listener;
    }

    // 开始录音；声音按文件的时长实时交付，文件读完后再无声音
    public synchronized void start() {
        if (recording) {
            return;
        }
        recording = true;
        recorded.reset();
        thread = new Thread(new Runnable() {
            @Override
            public void run() {
                record();
            }
        }, "AudioRecorder");
        thread.start();
    }

    private void record() {
        String path = System.getProperty("stub.wav");
        byte[] wav;
        try {
            wav = path == null ? null : Files.readAllBytes(new File(path).toPath());
        } catch (IOException e) {
            wav = null;
        }
        WavFormat wavFormat = wav == null ? null : WavFormat.parse(wav);
        if (wavFormat == null) {
            recording = false;
            listener.onError(ERROR_NO_AUDIO);
            return;
        }
        format = wavFormat;
        tellServer(new File(path).getAbsolutePath());
        listener.onReady();
        listener.onStart();
        int frame = Math.max(config.getBufferSize(), 2);
        int end = wavFormat.dataOffset + wavFormat.dataLength;
        for (int pos = wavFormat.dataOffset; pos < end && recording; pos += frame) {
            byte[] chunk = Arrays.copyOfRange(wav, pos, Math.min(pos + frame, end));
            synchronized (recorded) {
                recorded.write(chunk, 0, chunk.length);
            }
            listener.onAudioFrameRecorded(new AudioChunkWrapper(chunk));
            try {
                Thread.sleep(chunk.length * 1000L / wavFormat.byteRate());
            } catch (InterruptedException e) {
                return;
            }
        }
    }

    private void tellServer(String path) {
        String base = System.getProperty("stub.url");
        if (base == null) {
            return;
        }
        HttpUtil.postNow(base + "/mic", Collections.singletonMap("wav", path), new HttpUtil.Callback() {
            @Override
            public void onResult(String result) {
            }

            @Override
            public void onError(NetError error) {
                Logger.logWarn("microphone not made known to the server:" + error.name());
            }
        }, 5000);
    }

    // 停止录音并写出 WAV 文件（文件头 + 录到的 PCM）
    public synchronized void stop() {
        if (thread == null) {
            return;
        }
        recording = false;
        thread.interrupt();
        try {
            thread.join();
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
        thread = null;
        if (format != null) {
            wavFile.getParentFile().mkdirs();
            try (FileOutputStream out = new FileOutputStream(wavFile)) {
                byte[] pcm;
                synchronized (recorded) {
                    pcm = recorded.toByteArray();
                }
                out.write(WavFormat.head(format.sampleRate, format.channels, format.bitsPerSample, pcm.length));
                out.write(pcm);
            } catch (IOException e) {
                Logger.logError("write wav failed:" + e.getMessage());
            }
            listener.onStop();
        }
    }

    public void release() {
        stop();
        listener.onRelease();
    }
}
