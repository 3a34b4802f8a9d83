package unnamed

import analytics.AnalyticsManager
import android.media.AudioFormat
import android.media.MediaRecorder
import android.util.Base64
import com.lib.wd.util.log.KLog
import com.youdao.audio.common.AudioChunkWrapper
import com.youdao.audio.common.SilenceMode
import com.youdao.audio.recorder.AudioDefaultWavFileRecorder
import com.youdao.audio.recorder.AudioRecordConfig
import com.youdao.audio.recorder.OnAudioRecordListener
import com.youdao.audio.recorder.SilenceDetectorConfig
import config.TranslateConfig
import java.io.File
import kotlin.concurrent.thread

/**
 * 语音翻译的录音：start 开始录一段话，stop 结束；录好的 WAV 以 Base64 交给提交回调。
 * The callback runs on a worker thread, never on the main thread.
 */
object AudioRecorder {

    private var submitListener: ((String) -> Unit)? = null
    private var recorder: AudioDefaultWavFileRecorder? = null

    fun setSubmitListener(listener: ((String) -> Unit)?) {
        submitListener = listener
    }

    /**
     * Records into a WAV file in the app's cache. Throws when the app has no context yet.
     */
    @Synchronized
    fun start() {
        val context = AnalyticsManager.getInstance().context
        val cacheDir = context.cacheDir
        val wavFile = File(cacheDir, "voice_translate.wav")
        // Removes the previous take first, so a leftover file from an earlier recording cannot be
        // submitted if this one never writes it.
        wavFile.delete()
        val config = AudioRecordConfig(
            MediaRecorder.AudioSource.VOICE_RECOGNITION,
            AudioFormat.CHANNEL_IN_MONO,
            TranslateConfig.rate,
            AudioFormat.ENCODING_PCM_16BIT,
            6400
        )
        // A start without a stop releases the earlier recorder before the field is overwritten, so
        // it is not left open.
        recorder?.release()
        recorder = AudioDefaultWavFileRecorder(
            config, wavFile,
            SilenceDetectorConfig.NO_SILENCE_CONFIG,
            SilenceMode.SILENCE_MODE_WITHOUT_SILENCE_FRAME,
            cacheDir,
            object : OnAudioRecordListener {
                override fun onStart() {}

                // The WAV file is complete: hand it over.
                override fun onStop() {
                    // No file means no callback; the listener is not called with an empty string.
                    if (wavFile.exists()) {
                        // NO_WRAP keeps the Base64 on one line with no newlines. The whole file is
                        // read into memory first.
                        submitListener?.invoke(Base64.encodeToString(wavFile.readBytes(), Base64.NO_WRAP))
                    }
                }

                override fun onReady() {}

                override fun onAudioFrameRecorded(audioChunk: AudioChunkWrapper) {}

                override fun onRelease() {}

                // Errors are only logged, and the submit listener is not called for them.
                override fun onError(errorCode: Int) {
                    KLog.d("AudioRecorder", "record error $errorCode")
                }

                override fun onSilence(silenceTime: Long) {}
            }
        ).also { it.start() }
    }

    /**
     * Ends the recording; a second call without a new start does nothing.
     */
    @Synchronized
    fun stop() {
        val it = recorder ?: return
        // Clearing the field before releasing makes a second stop return early.
        recorder = null
        // Release runs on a new thread, so stop returns at once without waiting for it.
        thread(name = "AudioRecorderStop") { it.release() }
    }
}
