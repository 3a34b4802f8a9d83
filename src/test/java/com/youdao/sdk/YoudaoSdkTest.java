/*
 * Runs the translation SDK under Robolectric with a plain Application against a local StubServer;
 * setUp starts the server and calls SdkBootstrap.init with a test key before each test. Text,
 * photo, speech and streaming-recognition requests each report through listener callbacks, which
 * the tests turn into CompletableFutures and wait on with timeouts. The audio tests build a 16 kHz
 * mono WAV with its text in a .txt file beside it, and point the stub.wav system property at the
 * WAV. The network-failure test points stub.url at a closed local port and restores it afterwards.
 */
package com.youdao.sdk;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;
import android.util.Base64;

import com.youdao.audio.common.AudioChunkWrapper;
import com.youdao.audio.common.SilenceMode;
import com.youdao.audio.recorder.AudioDefaultWavFileRecorder;
import com.youdao.audio.recorder.AudioRecordConfig;
import com.youdao.audio.recorder.OnAudioRecordListener;
import com.youdao.audio.recorder.SilenceDetectorConfig;
import com.youdao.sdk.ydonlinetranslate.OCRTranslateResult;
import com.youdao.sdk.ydonlinetranslate.OcrTranslateListener;
import com.youdao.sdk.ydonlinetranslate.OcrTranslateParameters;
import com.youdao.sdk.ydonlinetranslate.SpeechTranslate;
import com.youdao.sdk.ydonlinetranslate.SpeechTranslateParameters;
import com.youdao.sdk.ydonlinetranslate.Translator;
import com.youdao.sdk.ydonlinetranslate.other.b;
import com.youdao.sdk.ydtranslate.Translate;
import com.youdao.sdk.ydtranslate.TranslateErrorCode;
import com.youdao.sdk.ydtranslate.TranslateListener;
import com.youdao.sdk.ydtranslate.TranslateParameters;
import com.youdao.ydasr.ASRParams;
import com.youdao.ydasr.AsrListener;
import com.youdao.ydasr.AsrManager;
import com.youdao.ydasr.asrengine.model.AsrResult;
import com.youdao.ydasr.asrengine.model.AsrResultCode;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.InputStream;
import java.net.ServerSocket;
import java.net.URL;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;

import javax.imageio.ImageIO;

import core.SdkBootstrap;
import language.Language;
import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class YoudaoSdkTest {
    /**
     * TemporaryFolder gives each test a fresh directory and deletes it afterwards, so the WAV, TXT
     * and PNG files never outlast the test that made them.
     */
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();
    private Application app;

    @Before
    public void setUp() throws Exception {
        StubServer.start();
        app = RuntimeEnvironment.getApplication();
        SdkBootstrap.init(app, "test-key");
    }

    @Test
    public void translatesThroughGlossaryBothWaysAndSpeaksTheResult() throws Exception {
        // Each wait is capped at 20 seconds, so a callback that never fires fails the test with a
        // timeout instead of hanging it.
        Translate en = translate("Hello world, Bob", Language.ENGLISH, Language.CHINESE).get(20, TimeUnit.SECONDS);
        assertEquals("Hello world, Bob", en.query);
        assertEquals("你好世界，Bob", en.translations.get(0));
        Translate zh = translate("我爱中国，李明", Language.CHINESE, Language.ENGLISH).get(20, TimeUnit.SECONDS);
        assertEquals("I love China, 李明", zh.translations.get(0));

        // the speech audio of "I love China, 李明" is a WAV with one tone (+gap) per character
        byte[] wav;
        // The speak URL of the Chinese-to-English result is opened directly, and its whole body is
        // read into memory.
        try (InputStream in = new URL(zh.getResultSpeakUrl()).openStream()) {
            wav = in.readAllBytes();
        }
        assertEquals("RIFF", new String(wav, 0, 4, StandardCharsets.US_ASCII));
        assertEquals(44 + zh.translations.get(0).length() * (2400 + 480) * 2, wav.length);
    }

    @Test
    public void networkFailureGivesHttpRequestError() throws Exception {
        // The current stub.url is saved here so the finally block can put it back for later tests.
        String url = System.getProperty("stub.url");
        int port;
        // Binding port 0 takes a free port. Closing the socket in try-with-resources leaves a port
        // that nothing listens on, so the request is refused.
        try (ServerSocket closed = new ServerSocket(0)) {
            port = closed.getLocalPort();
        }
        System.setProperty("stub.url", "http://127.0.0.1:" + port);
        try {
            CompletableFuture<Translate> result = translate("hello", Language.ENGLISH, Language.CHINESE);
            Exception failure = null;
            try {
                result.get(20, TimeUnit.SECONDS);
            } catch (Exception e) {
                failure = e;
            }
            // get wraps the listener's AssertionError in an ExecutionException, and its cause
            // carries the error code's message. If the call had succeeded, failure would still be
            // null here and the test would fail.
            assertEquals(TranslateErrorCode.HTTP_REQUEST_ERROR.getMessage(), failure.getCause().getMessage());
        } finally {
            // This runs in finally, so the stub address is restored even when the assertion fails.
            System.setProperty("stub.url", url);
        }
    }

    @Test
    public void photoTranslationReadsTheDrawnTextAndTranslatesEachLine() throws Exception {
        // The image is a white 900×220 canvas with "HELLO WORLD" drawn on it in bold 80-point
        // black sans-serif, with the baseline at (40, 140). It is then written to a PNG in the
        // temporary folder.
        BufferedImage image = new BufferedImage(900, 220, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = image.createGraphics();
        g.setColor(Color.WHITE);
        g.fillRect(0, 0, 900, 220);
        g.setColor(Color.BLACK);
        g.setFont(new Font(Font.SANS_SERIF, Font.BOLD, 80));
        g.drawString("HELLO WORLD", 40, 140);
        g.dispose();
        File png = tmp.newFile("photo.png");
        ImageIO.write(image, "png", png);

        CompletableFuture<OCRTranslateResult> done = new CompletableFuture<>();
        String query = Base64.encodeToString(Files.readAllBytes(png.toPath()), Base64.NO_WRAP);
        // b.a receives the Base64 PNG, a listener that completes done, English-to-Chinese
        // parameters, the application and the tag "photo".
        b.a(query, new OcrTranslateListener() {
            @Override
            public void onResult(OCRTranslateResult result, String input, String tag) {
                done.complete(result);
            }

            @Override
            public void onError(TranslateErrorCode error, String tag) {
                done.completeExceptionally(new AssertionError(error.getMessage()));
            }
        }, new OcrTranslateParameters.Builder().from(Language.ENGLISH).to(Language.CHINESE).build(), app, "photo");

        // OCR is given up to 60 seconds. Exactly one region must come back, holding both the read
        // line and its translation.
        List<OCRTranslateResult.Region> regions = done.get(60, TimeUnit.SECONDS).getResRegions();
        assertEquals(1, regions.size());
        assertEquals("HELLO WORLD", regions.get(0).getContext());
        assertEquals("你好世界", regions.get(0).getTranContent());
    }

    @Test
    public void simultaneousTranslationHearsTheTextBesideTheRecordedWav() throws Exception {
        // The returned PCM is kept so that the recorded file can be compared with it at the end.
        byte[] pcm = speakInto("good morning");
        CompletableFuture<AsrResult> heard = new CompletableFuture<>();
        // wired as ConcurrentTranslateActivity does
        AsrManager asr = AsrManager.getInstance(app, "test-key", new ASRParams.Builder().transPattern("sentence")
                .timeoutStart(5000L).timeoutEnd(10000L).sentenceTimeout(3000L).connectTimeout(10000L)
                .isWaitServerDisconnect(true).build(), new Listener() {
            @Override
            public void onAsrNext(AsrResult result, boolean isLast) {
                // Only the first onAsrNext result counts, because completing an already completed
                // CompletableFuture has no effect.
                heard.complete(result);
            }

            @Override
            public void onAsrError(AsrResultCode code) {
                heard.completeExceptionally(new AssertionError(code.getCode()));
            }
        });
        File wavFile = new File(tmp.getRoot(), "AITranslate/temp/AITranslateConcurrent.wav");
        // The recorder passes each recorded frame into asr, so audio reaches recognition only
        // while both are running.
        AudioDefaultWavFileRecorder recorder = recorder(wavFile, asr);
        asr.setAddWavHead(true);
        recorder.start();
        asr.setASRLanguage(Language.ENGLISH.getCode(), Language.CHINESE.getCode());
        asr.startConnect();

        // The loop waits up to 20 seconds. Each round it idles the Robolectric main looper so
        // anything posted to it runs, then sleeps 20 ms. It stops early as soon as heard is done.
        long end = System.currentTimeMillis() + 20000;
        while (!heard.isDone() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        recorder.stop();
        asr.stop();
        assertEquals("good morning", heard.get().getResult().getContext());
        assertEquals("早上好", heard.get().getResult().getTranContent());
        byte[] written = Files.readAllBytes(wavFile.toPath());
        // The recorded file, minus its 44-byte header, must equal the generated 12800 PCM bytes
        // byte for byte.
        assertArrayEquals(pcm, Arrays.copyOfRange(written, 44, written.length));
    }

    @Test
    public void voiceTranslationHearsTheRecordingItIsGiven() throws Exception {
        // Only the stub.wav property set by speakInto matters here, so the returned PCM is not
        // kept.
        speakInto("thank you");
        File wavFile = new File(tmp.getRoot(), "voice.wav");
        AudioDefaultWavFileRecorder recorder = recorder(wavFile, null);
        recorder.start();
        // The recorder runs for one second before it is stopped and the file is read.
        Thread.sleep(1000);
        recorder.stop();

        CompletableFuture<Translate> done = new CompletableFuture<>();
        // The whole recorded WAV file, header included, is sent as Base64. The listener completes
        // done with the single result.
        SpeechTranslate.getInstance(new SpeechTranslateParameters.Builder().source("ydVoiceTranslate")
                .from(Language.ENGLISH).to(Language.CHINESE).rate(16000).voice("0").timeout(100000).build())
                .lookup(Base64.encodeToString(Files.readAllBytes(wavFile.toPath()), Base64.NO_WRAP), "requestid",
                        listener(done));
        Translate result = done.get(20, TimeUnit.SECONDS);
        assertEquals("thank you", result.query);
        assertEquals("谢谢你", result.translations.get(0));
    }

    // writes 0.4 s of 16 kHz mono speech-like tone to a WAV with the said text beside it; stub.wav names it
    private byte[] speakInto(String text) throws Exception {
        // The buffer holds 6400 little-endian 16-bit samples: 12800 bytes, or 0.4 s at 16 kHz. The
        // tone rises by 0.001 radians per sample for each character of text, so "good morning" (12
        // characters) steps by 0.062 and differs from other lengths.
        ByteBuffer pcm = ByteBuffer.allocate(12800).order(ByteOrder.LITTLE_ENDIAN);
        for (int i = 0; i < 6400; i++) {
            pcm.putShort((short) (6000 * Math.sin(i * (0.05 + text.length() * 0.001))));
        }
        // The header declares a RIFF size of 36 + data, a 16-byte fmt chunk, PCM format 1, one
        // channel and 16000 Hz. The byte rate is 32000 (16000 × 2), the block align is 2, the bit
        // depth is 16, and the data size is 12800.
        ByteBuffer wav = ByteBuffer.allocate(44 + 12800).order(ByteOrder.LITTLE_ENDIAN);
        wav.put("RIFF".getBytes()).putInt(36 + 12800).put("WAVE".getBytes()).put("fmt ".getBytes()).putInt(16)
                .putShort((short) 1).putShort((short) 1).putInt(16000).putInt(32000).putShort((short) 2)
                .putShort((short) 16).put("data".getBytes()).putInt(12800).put(pcm.array());
        // The file is named after the text length, so "good morning" gives said-12.wav and
        // said-12.txt. newFile fails if the name already exists.
        File file = tmp.newFile("said-" + text.length() + ".wav");
        Files.write(file.toPath(), wav.array());
        Files.write(new File(file.getPath().replace(".wav", ".txt")).toPath(), text.getBytes(StandardCharsets.UTF_8));
        System.setProperty("stub.wav", file.getPath());
        return pcm.array();
    }

    private static AudioDefaultWavFileRecorder recorder(File wavFile, AsrManager asr) {
        // Silence detection is turned off. When asr is non-null, each chunk's bytes are cloned
        // before insertion so that recognition holds its own copy.
        return new AudioDefaultWavFileRecorder(new AudioRecordConfig(6, 16, 16000, 2, 6400), wavFile,
                SilenceDetectorConfig.NO_SILENCE_CONFIG, SilenceMode.SILENCE_MODE_WITHOUT_SILENCE_FRAME,
                wavFile.getParentFile(), new OnAudioRecordListener() {
            public void onStart() {}
            public void onStop() {}
            public void onReady() {}
            public void onAudioFrameRecorded(AudioChunkWrapper chunk) {
                if (asr != null) {
                    asr.insertAudioBytes(chunk.toBytes().clone());
                }
            }
            public void onRelease() {}
            public void onError(int errorCode) {}
            public void onSilence(long silenceTime) {}
        });
    }

    /**
     * Builds a Translator with source "translate_ai" and the given languages, and returns a future
     * that listener completes.
     */
    private static CompletableFuture<Translate> translate(String text, Language from, Language to) {
        CompletableFuture<Translate> done = new CompletableFuture<>();
        Translator.getInstance(new TranslateParameters.Builder().source("translate_ai").from(from).to(to).build())
                .lookup(text, null, listener(done));
        return done;
    }

    /**
     * onError completes the future exceptionally with an AssertionError carrying the code's
     * message, which the network-failure test reads back. The single-result onResult completes it
     * normally, and the list form is ignored.
     */
    private static TranslateListener listener(CompletableFuture<Translate> done) {
        return new TranslateListener() {
            public void onError(TranslateErrorCode code, String requestId) {
                done.completeExceptionally(new AssertionError(code.getMessage()));
            }
            public void onResult(Translate translate, String input, String requestId) {
                done.complete(translate);
            }
            public void onResult(List<Translate> t, List<String> i, List<TranslateErrorCode> c, String r) {}
        };
    }

    /**
     * Gives empty bodies to the AsrListener callbacks the test ignores, so the anonymous subclass
     * in the recognition test only writes onAsrNext and onAsrError.
     */
    private abstract static class Listener implements AsrListener {
        public void onAsrStart() {}
        public void onAsrStop() {}
        public void onAsrRestart() {}
        public void onAsrReconnecting() {}
        public void onBluetoothAudioConnected() {}
        public void onBluetoothAudioDisconnected() {}
        public void onAsrSilentStart() {}
        public void onAsrSilentEnd() {}
        public void onAsrVolumeChange(float volumeDB) {}
    }
}
