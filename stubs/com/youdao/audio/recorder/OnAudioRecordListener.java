/* Stand-in for the Youdao audio SDK (not served here): the recorder's callbacks. */
package com.youdao.audio.recorder;

import com.youdao.audio.common.AudioChunkWrapper;

/**
 * 录音回调，在录音线程上调用（onStop、onRelease 在调用 stop、release 的线程上）
 */
public interface OnAudioRecordListener {
    void onStart();

    void onStop();

    void onReady();

    void onAudioFrameRecorded(AudioChunkWrapper audioChunk);

    void onRelease();

    // errorCode 1：读不到麦克风的声音（stub.wav 指的文件）
    void onError(int errorCode);

    void onSilence(long silenceTime);
}
