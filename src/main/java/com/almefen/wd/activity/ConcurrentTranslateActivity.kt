/*
 * Runs a live speech translation screen: microphone audio is recorded to a WAV file, and each
 * frame is streamed into a speech recognizer. Each finished sentence that has both source text and
 * a translation is appended to a list shown in a RecyclerView. Starting passes a permission check;
 * then initAsr builds the recognizer and recorder, and startRecording begins both, plus a
 * countdown over the remaining free seconds for non-VIP users. stopRecording ends them all and
 * reports the seconds used to the presenter. concurrentList is the shared store changed by ASR
 * callbacks, adapter callbacks and the edit bar, and the adapter is refreshed after each change.
 */
package com.almefen.wd.activity

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.media.AudioFormat
import android.media.MediaRecorder
import android.os.CountDownTimer
import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.core.app.ActivityCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.voice.VoiceWaveAnimator
import com.ansen.shape.AnsenLinearLayout
import com.ansen.shape.AnsenRelativeLayout
import com.ansen.shape.AnsenTextView
import com.lib.wd.base.BaseMvpActivity
import com.lib.wd.bean.BaseBean
import com.lib.wd.bean.ConcurrentBean
import com.lib.wd.bean.LanguageBean
import com.lib.wd.bean.UserData
import com.lib.wd.util.ToastUtil
import com.lib.wd.util.log.KLog
import com.almefen.wd.R
import com.youdao.audio.common.AudioChunkWrapper
import com.youdao.audio.common.SilenceMode
import com.youdao.audio.recorder.AudioDefaultWavFileRecorder
import com.youdao.audio.recorder.AudioRecordConfig
import com.youdao.audio.recorder.OnAudioRecordListener
import com.youdao.audio.recorder.SilenceDetectorConfig
import com.youdao.ydasr.ASRParams
import com.youdao.ydasr.AsrListener
import com.youdao.ydasr.AsrManager
import com.youdao.ydasr.asrengine.model.AsrResult
import com.youdao.ydasr.asrengine.model.AsrResultCode
import contract.ConcurrentTranslateView
import dialogs.LanguageDialog
import java.io.File
import analytics.AnalyticsManager
import ui.adapter.ConcurrentAdapter
import language.Language
import androidx.core.content.ContextCompat
import presenter.ConcurrentTranslatePresenter

class ConcurrentTranslateActivity : BaseMvpActivity<ConcurrentTranslateView, ConcurrentTranslatePresenter>(), ConcurrentTranslateView {

    companion object {

        private val EXTRA_FROM: String = "from_content"

        /**
         * Gives callers the intent extra key under which the entry source string is stored, so
         * start and initData read and write the same key.
         */
        fun getExtraKey(): String {
            return EXTRA_FROM
        }

        /**
         * Opens this screen with the given source string, which initData later reads back and
         * attaches to every analytics event.
         */
        fun start(context: Context,from: String) {
            val intent = Intent(context, ConcurrentTranslateActivity::class.java)
            intent.putExtra(getExtraKey(), from)
            context.startActivity(intent)
        }
    }
    private lateinit var audioRecordConfig: AudioRecordConfig
    /**
     * Free seconds available when the current countdown began; 0 means no metered session is
     * running, so stopRecording charges nothing.
     */
    private var startFreeTimes: Int = 0
    private var recorder: AudioDefaultWavFileRecorder? = null
    private var asrManager: AsrManager? = null
    private var voiceAnimation: VoiceWaveAnimator? = null
    /**
     * Whole seconds left, as set by the countdown's latest tick, or 0 after the countdown finishes
     * or a session is settled.
     */
    private var residueTime: Int = 0
    private var linearLayoutManager: LinearLayoutManager? = null
    private var countDownTimer: CountDownTimer? = null
    /**
     * Set and cleared only by the recorder's start and stop callbacks; while true, the language
     * pickers and swap button ignore clicks.
     */
    private var isRecording = false
    /**
     * True while rows show check boxes and the copy/delete bar replaces the voice button; new ASR
     * rows inherit this flag so they match the current mode.
     */
    private var isEditing = false
    private var adapter: ConcurrentAdapter? = null
    private var fromLanguage: Language = Language.ENGLISH
    private var toLanguage: Language = Language.CHINESE
    /**
     * Pickable languages for each side, filled in initData as copies of Language.languages without
     * its first entry.
     */
    private val fromLanguages = mutableListOf<Language>()
    private val toLanguages = mutableListOf<Language>()
    /**
     * Single source of truth for the displayed rows; every change here is followed by replaceItems
     * or updateItems on the adapter.
     */
    private val concurrentList = mutableListOf<ConcurrentBean>()
    /**
     * Entry source from the launching intent, attached to usage, success and failure analytics
     * events.
     */
    private var source: String = ""
    private val requiredPermissions = arrayOf(
        "android.permission.RECORD_AUDIO",
        "android.permission.WRITE_EXTERNAL_STORAGE",
        "android.permission.READ_EXTERNAL_STORAGE"
    )
    /**
     * Must match the request code checked in onRequestPermissionsResult, or a granted request
     * never starts recording.
     */
    private val permissionRequestCode = 22

    private val asrListener = object : AsrListener {
        override fun onAsrStart() {
        }

        override fun onAsrStop() {
        }

        // Only failures are reported; the recognizer keeps its own state and the UI is not changed
        // here.
        override fun onAsrError(code: AsrResultCode) {
            AnalyticsManager.getInstance().reportPayEvent("tr_fail",source, code.code)
        }

        // A result becomes a row only when both the recognized text and its translation are
        // non-empty, so partial or untranslated results add nothing.
        override fun onAsrNext(result: AsrResult, isLast: Boolean) {
            if (result.result != null && !TextUtils.isEmpty(result.result.context) && !TextUtils.isEmpty(
                    result.result.tranContent
                )
            ) {
                AnalyticsManager.getInstance().reportTrialEvent("tr_success",source)
                // New rows start unselected, and their check box follows the current edit mode.
                concurrentList.add(ConcurrentBean(result.result?.context.toString(),result.result?.tranContent.toString(),false,isEditing))
                adapter?.replaceItems(concurrentList)
            }
        }

        override fun onAsrRestart() {
        }

        override fun onAsrReconnecting() {
        }

        override fun onBluetoothAudioConnected() {
        }

        override fun onBluetoothAudioDisconnected() {
        }

        override fun onAsrSilentStart() {
        }

        override fun onAsrSilentEnd() {
        }

        override fun onAsrVolumeChange(volumeDB: Float) {
        }

    }

    /**
     * Entry point for a voice session; recording starts at once if every permission is held,
     * otherwise after the permission callback grants it.
     */
    override fun onStartVoice() {
        startRecordingIfPermitted()
    }

    /**
     * The adapter is built here, so listeners on it must be set afterwards, in initListener.
     */
    override fun initView() {
        val rv = findViewById<RecyclerView>(R.id.rv_languages)
        linearLayoutManager = LinearLayoutManager(rv.context)
        rv.layoutManager = linearLayoutManager
        adapter = ConcurrentAdapter()
        rv.adapter = adapter
        adapter?.replaceItems(concurrentList)
    }

    override fun createPresenter(): ConcurrentTranslatePresenter {
        return ConcurrentTranslatePresenter(this)
    }

    /**
     * The tip is hidden for VIP users or when the presenter reports no free trial; otherwise it
     * shows the seconds left. For example, 25 shows "25S" and is not highlighted, 8 is
     * highlighted, and 0 shows the ended text.
     */
    override fun refreshFreeTimes() {
        if (UserData.isVip()) {
            findViewById<AnsenRelativeLayout>(R.id.rl_vip_tip).visibility = View.INVISIBLE
            return
        }
        // A null free-times object counts as 0 and hides the tip.
        if ((presenter.getRemainFreeTimes()?.hasFreeTimes ?: 0) == 0) {
            findViewById<AnsenRelativeLayout>(R.id.rl_vip_tip).visibility = View.INVISIBLE
            return
        }
        findViewById<AnsenRelativeLayout>(R.id.rl_vip_tip).visibility = View.VISIBLE
        val remainFreeTimes = presenter.getRemainFreeTimes()
        // Elvis binds tighter than the comparison, so a null value is read as 0 seconds.
        if (remainFreeTimes?.freeTimes ?: 0 <= 0) {
            findViewById<AnsenTextView>(R.id.tv_free).text = "30S已结束"
            findViewById<AnsenTextView>(R.id.tv_free).isSelected = false
            return
        }
        findViewById<AnsenTextView>(R.id.tv_free).text = "${remainFreeTimes?.freeTimes}S"
        // Highlighted once 10 or fewer seconds remain.
        findViewById<AnsenTextView>(R.id.tv_free).isSelected = remainFreeTimes?.freeTimes ?: 0 <= 10
    }

    /**
     * The voice button goes through the presenter rather than starting recording directly.
     */
    override fun initListener() {
        findViewById<LinearLayout>(R.id.ll_voice).setOnClickListener {
            presenter.startVoiceInput()
        }

        // Tapping the animated icon ends the session and returns to the idle layout.
        findViewById<ImageView>(R.id.iv_voice_language).setOnClickListener {
            stopRecording()
            showIdleUi()
        }

        findViewById<View>(R.id.v_back).setOnClickListener {
            finish()
        }

        // Type 1 picks the source language and type 2 the target; both are locked while recording,
        // so the recognizer's language pair cannot change mid-session.
        findViewById<RelativeLayout>(R.id.rl_from).setOnClickListener {
            if (isRecording) {
                return@setOnClickListener
            }
            showLanguageDialog(1)
        }

        // Swapping only updates the labels; the new pair reaches the recognizer at the next
        // startRecording.
        findViewById<RelativeLayout>(R.id.rl_exchange).setOnClickListener {
            if (isRecording) {
                return@setOnClickListener
            }
            val tmp = fromLanguage
            fromLanguage = toLanguage
            toLanguage = tmp
            updateLanguageText()
        }

        findViewById<RelativeLayout>(R.id.rl_to).setOnClickListener {
            if (isRecording) {
                return@setOnClickListener
            }
            showLanguageDialog(2)
        }

        // The index is bounds-checked because the adapter may report a position that is no longer
        // in the list; the check bar is hidden once the list is empty.
        adapter?.setDeleteCallback {
            if (concurrentList.size > it) {
                concurrentList.removeAt(it)
                adapter?.updateItems(concurrentList,-1)
                ToastUtil.showToast(getString(R.string.string_delete_success))
                findViewById<RelativeLayout>(R.id.rl_check)?.visibility = if (concurrentList.size > 0) View.VISIBLE else View.GONE
            }
        }

        adapter?.setOnItemClickListener { bean ->
            onBeanUpdated(bean)
        }

        // Toggles edit mode. Entering shows check boxes, and both entering and leaving clear every
        // selection, so a fresh edit session starts with nothing selected.
        findViewById<View>(R.id.v_check).setOnClickListener {
            if (isEditing) {
                concurrentList.forEach { bean ->
                    bean.isShowCheck = false
                    bean.isSelect = false
                }
                adapter?.updateItems(concurrentList, -1)
                findViewById<AnsenLinearLayout>(R.id.ll_edit_check).visibility = View.GONE
                findViewById<LinearLayout>(R.id.ll_voice).visibility = View.VISIBLE
                findViewById<AnsenTextView>(R.id.tv_check).isSelected = false
            } else {
                concurrentList.forEach { bean ->
                    bean.isShowCheck = true
                    bean.isSelect = false
                }
                adapter?.updateItems(concurrentList, -1)
                findViewById<AnsenLinearLayout>(R.id.ll_edit_check).visibility = View.VISIBLE
                findViewById<LinearLayout>(R.id.ll_voice).visibility = View.GONE
                findViewById<AnsenTextView>(R.id.tv_check).isSelected = true
            }
            // Flipped last, because the branch above reads the old value.
            isEditing = !isEditing
        }

        // Copies only the translated text of selected rows, each followed by a space and a
        // newline; an empty selection shows a failure toast instead.
        findViewById<LinearLayout>(R.id.ll_copy).setOnClickListener {
            var content = ""
            adapter?.getItems()?.forEach {
                if (it.isSelect) {
                    content += it.toContent + " \n"
                }
            }
            if (!TextUtils.isEmpty(content)) {
                val clipboard = getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
                val clip = ClipData.newPlainText("label", content)
                clipboard.setPrimaryClip(clip)
                ToastUtil.showToast(getString(R.string.string_copy_success))
            } else {
                ToastUtil.showToast(getString(R.string.string_copy_content_fail))
            }
        }

        // Deletes selected rows, read from the adapter's items, which share bean objects with
        // concurrentList, so removeAll matches them.
        findViewById<LinearLayout>(R.id.ll_delete).setOnClickListener {
            val deleteList = mutableListOf<ConcurrentBean>()
            adapter?.getItems()?.forEach {
                if (it.isSelect) {
                    deleteList.add(it)
                }
            }
            if (deleteList.size > 0) {
                concurrentList.removeAll(deleteList)
                adapter?.replaceItems(concurrentList)
                ToastUtil.showToast(getString(R.string.string_delete_success))
                findViewById<RelativeLayout>(R.id.rl_check)?.visibility = if (concurrentList.size > 0) View.VISIBLE else View.GONE
                findViewById<AnsenLinearLayout>(R.id.ll_edit_check)?.visibility = if (concurrentList.size > 0) View.VISIBLE else View.GONE
                // When the last row is gone, the idle layout is restored, with the check bar
                // hidden, and selection mode ends.
                if (concurrentList.size == 0) {
                    isEditing = false
                    findViewById<AnsenTextView>(R.id.tv_check).isSelected = false
                    showIdleUi()
                }
            } else {
                ToastUtil.showToast(getString(R.string.string_delete_content_fail))
            }
        }

        // Toggles selection of one row and refreshes only that position.
        adapter?.setUpdateCallback {
            if (it < concurrentList.size) {
                concurrentList[it].isSelect = !concurrentList[it].isSelect
                adapter?.updateItems(concurrentList, it)
            }
        }


        // The recharge route is tagged with a fixed source string.
        findViewById<AnsenRelativeLayout>(R.id.rl_vip_tip).setOnClickListener {
            presenter.getRouter().gotoRecharge("sim_pay_int")
        }

    }

    override fun initData() {
        // Falls back to a default source when the launching intent has no extra.
        source = intent.getStringExtra(getExtraKey()) ?: "menu_sim_tra"
        AnalyticsManager.getInstance().reportTrialEvent("tr_usage",source)
        updateLanguageText()
        if (!UserData.isVip()) {
            presenter.loadRemainFreeTimes()
        }
        // Each list receives its own copy, so removing the first entry from one list leaves the
        // other and Language.languages unchanged.
        fromLanguages.addAll( Language.languages)
        toLanguages.addAll(Language.languages)
        // Assumes Language.languages is non-empty; an empty list would throw here.
        fromLanguages.removeAt(0)
        toLanguages.removeAt(0)
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_concurrent_translate
    }

    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<out String>,
        grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // Only the first grant result is checked; when it is granted, the same steps as
        // startRecordingIfPermitted run.
        if (requestCode == permissionRequestCode && !(grantResults.isEmpty()) && grantResults[0] == android.content.pm.PackageManager.PERMISSION_GRANTED) {
            initAsr()
            startRecording()
            showVoiceState()
        }
    }

    override fun onResume() {
        super.onResume()
        // Re-checked on resume, so the tip disappears after a purchase made on another screen.
        if (UserData.isVip()) {
            findViewById<AnsenRelativeLayout>(R.id.rl_vip_tip).visibility = View.INVISIBLE
        }
    }

    /**
     * Any item click just scrolls the list to its newest row.
     */
    private fun onBeanUpdated(bean: BaseBean?) {
        scrollToLast()
    }

    private fun updateLanguageText() {
        findViewById<TextView>(R.id.tv_from).text = fromLanguage.getName()
        findViewById<TextView>(R.id.tv_to).text = toLanguage.getName()
    }

    // 滚动到最后一条，并让它贴住列表底部
    private fun scrollToLast() {
        // Scrolls in two passes: first so the last row gets laid out, then, once its view and
        // height are known, offset by list height minus row height so it sits at the bottom. If
        // the view is not yet attached, only the first pass applies.
        val lm = linearLayoutManager
        lm ?: return
        lm.scrollToPositionWithOffset(concurrentList.size - 1, 0)
        val itemView = lm.findViewByPosition(concurrentList.size - 1)
        itemView ?: return
        lm.scrollToPositionWithOffset(
            concurrentList.size - 1,
            findViewById<RecyclerView>(R.id.rv_languages).measuredHeight - itemView.measuredHeight
        )
    }

    /**
     * Builds a sentence-mode recognizer with start, end, sentence and connect timeouts in
     * milliseconds (5 s, 10 s, 3 s, 10 s).
     */
    private fun initAsr() {
        val asrParameter = ASRParams.Builder()
            .transPattern("sentence")
            .timeoutStart(5000L)
            .timeoutEnd(10 * 1000L)
            .sentenceTimeout(3000L)
            .connectTimeout(10 * 1000L)
            .isWaitServerDisconnect(true)
            .build()

        // If no manager is returned, setup stops here, the recorder is not rebuilt, and
        // startRecording then does nothing new.
        val asrManager = AsrManager.getInstance(
            this,
            AnalyticsManager.getInstance().params.ydAppId,
           asrParameter,
            asrListener
        ) ?: return
        this.asrManager = asrManager
        lifecycle.addObserver(asrManager)
        // Mono 16 kHz 16-bit PCM from the voice recognition source.
        audioRecordConfig = AudioRecordConfig(
            MediaRecorder.AudioSource.VOICE_RECOGNITION,
            AudioFormat.CHANNEL_IN_MONO,
            16000,
            AudioFormat.ENCODING_PCM_16BIT,
            6400
        )
        val wavFile = getWavFile()
        val cacheDir = File(filesDir, "cache")
        // The recorder of an earlier start is released before its replacement is built.
        recorder?.release()
        recorder = AudioDefaultWavFileRecorder(
            audioRecordConfig, wavFile,
            SilenceDetectorConfig.NO_SILENCE_CONFIG,
            SilenceMode.SILENCE_MODE_WITHOUT_SILENCE_FRAME,
            cacheDir,
            object : OnAudioRecordListener {
                override fun onStart() {
                    isRecording = true
                }

                override fun onStop() {
                    isRecording = false
                }

                override fun onReady() {
                }

                override fun onAudioFrameRecorded(audioChunk: AudioChunkWrapper) {
                    // Each chunk is copied before being handed to the recognizer, so the
                    // recognizer keeps its own array.
                    this@ConcurrentTranslateActivity.asrManager?.insertAudioBytes(audioChunk.toBytes().copyOf())
                }

                override fun onRelease() {
                }

                override fun onError(errorCode: Int) {
                    KLog.d("wangys", "$errorCode recorder Error")
                }

                override fun onSilence(silenceTime: Long) {
                }
            }
        )
    }


    /**
     * Creates the temp folder on demand; every session writes to the same fixed WAV file name,
     * replacing the previous one.
     */
    private fun getWavFile(): File {
        val tempFolder = File(filesDir, "/AITranslate/temp/")
        if (!tempFolder.exists()) {
            tempFolder.mkdirs()
        }
        return File(tempFolder, "AITranslateConcurrent.wav")
    }

    // 检查权限，缺少时申请
    private fun checkPermissions(permissions: Array<String>, requestCode: Int): Boolean {
        // Collects the permissions not yet granted; returns true only when the list stays empty.
        val list = mutableListOf<String>()
        permissions.forEach {
            if (ContextCompat.checkSelfPermission(this, it) != android.content.pm.PackageManager.PERMISSION_GRANTED) {
                list.add(it)
            }
        }
        var result = true
        if (list.size > 0) {
            result = false
            // When anything is missing, the request is made and false is returned; recording then
            // waits for onRequestPermissionsResult.
            ActivityCompat.requestPermissions(this, requiredPermissions, requestCode)
        }
        return result
    }

    /**
     * Recording layout: hides the check and voice bars, shows the listening prompt with the source
     * language, and animates the icon.
     */
    private fun showVoiceState() {
        findViewById<RelativeLayout>(R.id.rl_check).visibility = View.GONE
        findViewById<LinearLayout>(R.id.ll_voice).visibility = View.GONE
        findViewById<TextView>(R.id.tv_translate_content).visibility = View.VISIBLE
        findViewById<ImageView>(R.id.iv_voice_language).visibility = View.VISIBLE
        findViewById<RelativeLayout>(R.id.rl_tip).visibility = View.VISIBLE
        findViewById<TextView>(R.id.tv_translate_language).text = "正在听，请说${fromLanguage.getName()}"
        findViewById<TextView>(R.id.tv_translate_language).visibility = View.VISIBLE

        // The animator is created lazily and reused across sessions.
        if (voiceAnimation == null) {
            voiceAnimation = VoiceWaveAnimator()
        }
        voiceAnimation?.start(findViewById<ImageView>(R.id.iv_voice_language))
    }

    /**
     * Restores the voice button; the check bar is shown only when there are rows to select.
     */
    private fun showIdleUi() {
        if (concurrentList.size > 0) {
            findViewById<RelativeLayout>(R.id.rl_check).visibility = View.VISIBLE
        }
        findViewById<LinearLayout>(R.id.ll_voice).visibility = View.VISIBLE
        findViewById<TextView>(R.id.tv_translate_content).visibility = View.GONE
        findViewById<ImageView>(R.id.iv_voice_language).visibility = View.INVISIBLE
        findViewById<RelativeLayout>(R.id.rl_tip).visibility = View.GONE

        if (voiceAnimation == null) {
            voiceAnimation = VoiceWaveAnimator()
        }
        voiceAnimation?.stop()
    }

    /**
     * Hands the dialog a copy of the chosen side's languages; the clicked bean's own type decides
     * which side is updated.
     */
    private fun showLanguageDialog(type: Int) {
        val list = mutableListOf<Language>()
        if (type == 1) {
            list.addAll(fromLanguages)
        } else {
            list.addAll(toLanguages)
        }
        val dialog = LanguageDialog(list)
        dialog.setType(type)
        dialog.setOnClick {
            val bean = (it as LanguageBean)
            if (bean.type == 1) {
                fromLanguage = bean.language
            } else {
                toLanguage = bean.language
            }
            updateLanguageText()
        }
        dialog.show(supportFragmentManager, "language_text")
    }

    /**
     * Initialization runs on every start, so each session gets a freshly configured recognizer and
     * recorder.
     */
    private fun startRecordingIfPermitted() {
        if (checkPermissions(requiredPermissions, permissionRequestCode)) {
            initAsr()
            startRecording()
            showVoiceState()
        }
    }

    /**
     * Audio capture begins, then the language pair is set from the current selection before
     * connecting.
     */
    private fun startRecording() {
        asrManager?.addWavHead = true
        recorder?.start()
        asrManager?.setASRLanguage(fromLanguage.code, toLanguage.code)
        asrManager?.startConnect()
        // VIP sessions run with no countdown and no metering.
        if (UserData.isVip()) return
        val freeTimes = presenter.getRemainFreeTimes()?.freeTimes ?: 0
        if (freeTimes > 0) {
            startFreeTimes = freeTimes
            // Counts down from the remaining free seconds in 1 s ticks; nothing is started when 0
            // seconds remain, so the session is not metered.
            countDownTimer = object : CountDownTimer(1000L * freeTimes, 1000) {
                // When free time runs out, recording stops with no seconds left. The timer is then
                // dropped so a new session builds a fresh one.
                override fun onFinish() {
                    residueTime = 0
                    stopRecording()
                    showIdleUi()
                    countDownTimer?.cancel()
                    countDownTimer = null
                }

                override fun onTick(millisUntilFinished: Long) {
                    // Integer division truncates, so 12,500 ms left is stored as 12.
                    residueTime = (millisUntilFinished / 1000).toInt()
                    presenter.updateResidueTime(residueTime)
                    refreshFreeTimes()
                }
            }
            countDownTimer?.start()
        }
    }

    /**
     * Stops capture, recognition and the countdown, then settles the free time used. For example,
     * starting with 30 s and stopping at 18 s charges 12; a session that ran to onFinish has
     * residueTime 0 and is charged all 30.
     */
    private fun stopRecording() {
        recorder?.stop()
        asrManager?.stop()
        countDownTimer?.cancel()
        if (UserData.isVip()) return
        if (startFreeTimes > 0) {
            KLog.d("wangys", "start-${startFreeTimes} ---- residue--${residueTime}")
            // Both values are reset afterwards, so a second call charges nothing.
            val usedTime = startFreeTimes - residueTime
            presenter.updateResidueTime(residueTime)
            presenter.consumeFreeTimes(usedTime)
            refreshFreeTimes()
            startFreeTimes = 0
            residueTime = 0
        }
    }

    /**
     * Leaving the screen ends any session and settles its free time, and the idle layout is
     * restored.
     */
    override fun onPause() {
        super.onPause()
        stopRecording()
        showIdleUi()
    }

    /**
     * onPause has already stopped recording by the time this runs.
     */
    override fun onDestroy() {
        super.onDestroy()
        // The last recorder is released here; initAsr releases each earlier one.
        recorder?.release()
    }
}
