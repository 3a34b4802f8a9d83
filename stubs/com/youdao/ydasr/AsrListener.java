/* Stand-in for the Youdao streaming speech recognition SDK (not served here): its callbacks. */
package com.youdao.ydasr;

import com.youdao.ydasr.asrengine.model.AsrResult;
import com.youdao.ydasr.asrengine.model.AsrResultCode;

/**
 * 识别回调，在主线程上调用
 */
public interface AsrListener {
    void onAsrStart();

    void onAsrStop();

    void onAsrError(AsrResultCode code);

    // isLast：一句话识别完毕
    void onAsrNext(AsrResult result, boolean isLast);

    void onAsrRestart();

    void onAsrReconnecting();

    void onBluetoothAudioConnected();

    void onBluetoothAudioDisconnected();

    void onAsrSilentStart();

    void onAsrSilentEnd();

    void onAsrVolumeChange(float volumeDB);
}
