/*
 * Stand-in for the Youdao streaming speech recognition SDK (not served here): sends the audio
 * inserted so far to the stand-in server (POST .../stream_speech_trans) after each frame; the
 * server answers once it has heard a whole sentence.
 */
package com.youdao.ydasr;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Base64;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleEventObserver;
import androidx.lifecycle.LifecycleOwner;

import com.youdao.audio.common.WavFormat;
import com.youdao.sdk.app.other.RequestParams;
import com.youdao.ydasr.asrengine.model.AsrResult;
import com.youdao.ydasr.asrengine.model.AsrResultCode;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import core.NetError;
import core.ParamSigner;
import core.SdkBootstrap;
import http.HttpUtil;

/**
 * 实时语音识别与翻译。录音帧由 insertAudioBytes 交入（16kHz、单声道、16 位 PCM），
 * 每识别完一句回调一次 onAsrNext(result, true)。随 Activity 销毁而停止
 */
public class AsrManager implements LifecycleEventObserver {
    private final Context context;
    private final String appKey;
    private final ASRParams params;
    private final AsrListener listener;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    // 尚未识别成句的声音
    private final ByteArrayOutputStream pending = new ByteArrayOutputStream();
    private ExecutorService sender;
    private boolean addWavHead;
    private String from = "auto";
    private String to = "auto";
    // 未连接、识别中、已结束（stop 或网络出错之后）
    private static final int IDLE = 0;
    private static final int CONNECTED = 1;
    private static final int CLOSED = 2;
    private int state = IDLE;
    private volatile boolean failed;

    private AsrManager(Context context, String appKey, ASRParams params, AsrListener listener) {
        this.context = context.getApplicationContext();
        this.appKey = appKey;
        this.params = params;
        this.listener = listener;
    }

    public static AsrManager getInstance(Context context, String appKey, ASRParams params, AsrListener listener) {
        return new AsrManager(context, appKey, params, listener);
    }

    public boolean getAddWavHead() {
        return addWavHead;
    }

    // 发送的声音是否带 WAV 文件头
    public void setAddWavHead(boolean addWavHead) {
        this.addWavHead = addWavHead;
    }

    // 源语言和目标语言的代码
    public void setASRLanguage(String from, String to) {
        this.from = from;
        this.to = to;
    }

    // 开始识别；此前交入的声音一并识别
    public synchronized void startConnect() {
        if (state != IDLE) {
            return;
        }
        state = CONNECTED;
        sender = Executors.newSingleThreadExecutor();
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                listener.onAsrStart();
            }
        });
        sender.execute(new Runnable() {
            @Override
            public void run() {
                send();
            }
        });
    }

    public synchronized void insertAudioBytes(byte[] bytes) {
        if (state == CLOSED) {
            return;
        }
        synchronized (pending) {
            pending.write(bytes, 0, bytes.length);
        }
        if (state == CONNECTED) {
            sender.execute(new Runnable() {
                @Override
                public void run() {
                    send();
                }
            });
        }
    }

    // 停止识别：已交入的声音识别完后回调 onAsrStop
    public synchronized void stop() {
        if (state != CONNECTED) {
            state = CLOSED;
            return;
        }
        state = CLOSED;
        sender.execute(new Runnable() {
            @Override
            public void run() {
                synchronized (pending) {
                    pending.reset();
                }
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        listener.onAsrStop();
                    }
                });
            }
        });
        sender.shutdown();
    }

    @Override
    public void onStateChanged(LifecycleOwner source, Lifecycle.Event event) {
        if (event == Lifecycle.Event.ON_DESTROY) {
            stop();
        }
    }

    // 在发送线程上：把尚未成句的声音交给服务端
    private void send() {
        if (failed) {
            return;
        }
        final byte[] pcm;
        synchronized (pending) {
            pcm = pending.toByteArray();
        }
        if (pcm.length == 0) {
            return;
        }
        byte[] audio = pcm;
        if (addWavHead) {
            byte[] head = WavFormat.head(16000, 1, 16, pcm.length);
            audio = Arrays.copyOf(head, head.length + pcm.length);
            System.arraycopy(pcm, 0, audio, head.length, pcm.length);
        }
        RequestParams request = new RequestParams(context, null, Base64.encodeToString(audio, Base64.NO_WRAP));
        request.fr(appKey);
        request.put("from", from);
        request.put("to", to);
        request.put("format", addWavHead ? "wav" : "pcm");
        request.put("rate", "16000");
        request.put("transPattern", params.getTransPattern());
        String[] keys = ParamSigner.sign(request.toParamString());
        Map<String, String> form = new HashMap<String, String>();
        form.put("s", keys[0]);
        form.put("et", keys[1]);
        String host = SdkBootstrap.isOverseas() ? "https://inter.youdao.com" : "https://openapi.youdao.com";
        HttpUtil.postNow(host + "/stream_speech_trans", form, new HttpUtil.Callback() {
            @Override
            public void onResult(String result) {
                answer(result, pcm.length);
            }

            @Override
            public void onError(NetError error) {
                fail();
            }
        }, (int) params.getConnectTimeout());
    }

    // 一句识别完：从待识别的声音里去掉这一句，回调结果
    private void answer(String body, int heardLength) {
        try {
            JSONObject json = new JSONObject(body);
            String errorCode = json.getString("errorCode");
            if (!"0".equals(errorCode)) {
                report(new AsrResultCode(errorCode, "识别失败"));
                return;
            }
            if (json.getBoolean("partial")) {
                return;
            }
            JSONObject sentence = json.getJSONObject("result");
            final AsrResult result = new AsrResult(new AsrResult.Result(sentence.getString("context"),
                    sentence.getString("tranContent")));
            synchronized (pending) {
                byte[] rest = pending.toByteArray();
                pending.reset();
                pending.write(rest, heardLength, rest.length - heardLength);
            }
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    listener.onAsrNext(result, true);
                }
            });
        } catch (JSONException e) {
            report(new AsrResultCode("-2", "识别结果无法读取"));
        }
    }

    // 网络出错：结束识别，只报一次错；排队的发送不再请求
    private void fail() {
        failed = true;
        synchronized (this) {
            if (state == CONNECTED) {
                state = CLOSED;
                sender.shutdown();
            }
        }
        synchronized (pending) {
            pending.reset();
        }
        report(AsrResultCode.NETWORK_ERROR);
    }

    private void report(final AsrResultCode code) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                listener.onAsrError(code);
            }
        });
    }
}
