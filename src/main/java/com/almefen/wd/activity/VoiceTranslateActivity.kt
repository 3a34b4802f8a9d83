/*
 * Runs a two-sided voice translation screen: each side records speech in its own language,
 * AudioRecorder hands back the recognised text, and the Youdao SpeechTranslate SDK translates it
 * before the result is appended to a scrolling list that can read it aloud. A language button sets
 * translateMode and calls the presenter. onTranslateReady then checks the microphone permission,
 * and the matching toggle starts the recorder on an IO coroutine together with a 15-second
 * TranslateCountdownTimer. The flags isFromTranslating and isToTranslating keep one side recording
 * at a time and lock the language pickers meanwhile. Recording ends on a second tap, onPause or
 * the timer, whose finish resets both sides.
 */
package com.almefen.wd.activity

import android.Manifest
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.os.CountDownTimer
import android.os.Handler
import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.ansen.shape.AnsenLinearLayout
import com.bytedance.applog.tracker.Tracker
import com.lib.wd.base.BaseMvpActivity
import com.lib.wd.bean.BaseBean
import com.lib.wd.bean.LanguageBean
import com.lib.wd.bean.UserData
import com.lib.wd.bean.VoiceListBean
import com.lib.wd.util.ToastUtil
import com.lib.wd.util.log.KLog
import com.almefen.wd.R
import com.youdao.sdk.ydonlinetranslate.SpeechTranslate
import com.youdao.sdk.ydonlinetranslate.SpeechTranslateParameters
import com.youdao.sdk.ydtranslate.Translate
import com.youdao.sdk.ydtranslate.TranslateErrorCode
import com.youdao.sdk.ydtranslate.TranslateListener
import ui.adapter.TranslateVoiceAdapter
import analytics.AnalyticsManager
import config.TranslateConfig
import contract.TranslateView
import dialogs.LanguageDialog
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import language.Language
import translation.TranslatePresenter
import unnamed.AudioRecorder
import app.voice.VoicePlayer
import app.voice.VoiceWaveAnimator

class VoiceTranslateActivity : BaseMvpActivity<TranslateView, TranslatePresenter>(),
    TranslateView {
    
    companion object {
        private const val EXTRA_FROM = "from_content"
        
        fun getFromExtraKey(): String = EXTRA_FROM
        
        /**
         * Opens this screen with the from string stored under the extra key; initData later reads
         * it as the analytics source label.
         */
        fun start(context: Context, from: String) {
            val intent = Intent(context, VoiceTranslateActivity::class.java).apply {
                putExtra(getFromExtraKey(), from)
            }
            context.startActivity(intent)
        }
    }
    
    /**
     * Set while the source side records. Each toggle and click handler returns early when the
     * other side's flag is set, so the two flags keep one side recording at a time.
     */
    private var isFromTranslating = false
    /**
     * Internal so TranslateCountdownTimer can tell which side is recording and name its language.
     */
    internal var isToTranslating = false
    private var voiceAnimator: VoiceWaveAnimator? = null
    private var countDownTimer: CountDownTimer? = null
    private var audioPlayer: VoicePlayer? = null
    
    private var voiceAdapter: TranslateVoiceAdapter? = null
    private var layoutManager: LinearLayoutManager? = null
    
    /**
     * Read by TranslateCountdownTimer. In mode 2 the pair is used reversed, so speech in
     * toLanguage is translated into fromLanguage.
     */
    internal var fromLanguage: Language = Language.ENGLISH
    internal var toLanguage: Language = Language.CHINESE
    
    /**
     * Copies of Language.languages without their first entry. The picker receives fresh ArrayLists
     * built from them, so the dialog never holds these lists themselves.
     */
    private val fromLanguageList: MutableList<Language> = mutableListOf()
    private val toLanguageList: MutableList<Language> = mutableListOf()
    
    /**
     * Chooses the side for the next recording and translation. It is set before
     * presenter.translate() and read again by onTranslateReady, the permission result and
     * translateText.
     */
    private var translateMode = 1 // 1: from, 2: to
    /**
     * Results shown in the list. The adapter gets replaceItems after each change, and the indices
     * double as the adapter positions used for scrolling and auto-read.
     */
    private val voiceList: MutableList<VoiceListBean> = mutableListOf()
    
    private var sourceFrom = ""
    
    // 权限相关常量
    private val requiredPermissions = arrayOf(
        Manifest.permission.RECORD_AUDIO
    )
    /**
     * Matches the permission request to its answer in onRequestPermissionsResult.
     */
    private val permissionRequestCode = 22
    
    override fun getLayoutId(): Int = R.layout.activity_voice_translate
    
    override fun createPresenter(): TranslatePresenter = TranslatePresenter(this)
    
    /**
     * Keeps the created layout manager and adapter in fields, because scrolling and every list
     * refresh go through them.
     */
    override fun initView() {
        findViewById<RecyclerView>(R.id.rv_languages).apply {
            layoutManager = LinearLayoutManager(context).also {
                this@VoiceTranslateActivity.layoutManager = it
            }
            adapter = TranslateVoiceAdapter().also { this@VoiceTranslateActivity.voiceAdapter = it }
        }
        
        voiceAdapter?.let {
            it.replaceItems(voiceList)
        }
    }
    
    override fun initData() {
        // A missing extra falls back to the home entry label, which tags tr_usage here and
        // tr_success or tr_fail later.
        sourceFrom = intent.getStringExtra(EXTRA_FROM) ?: "home_voice_tra"
        AnalyticsManager.getInstance().reportTrialEvent("tr_usage", sourceFrom)
        
        refreshLanguageLabels()
        
        // Only non-VIP users need the free-trial count, which updateFreeTimesLabel and both
        // translation callbacks read from the presenter.
        if (!UserData.isVip()) {
            presenter.loadFreeTimes()
        }
        
        fromLanguageList.addAll(Language.languages)
        toLanguageList.addAll(Language.languages)
        // The first entry of Language.languages is left out of both pickers; removeAt throws if
        // that list is empty.
        fromLanguageList.removeAt(0)
        toLanguageList.removeAt(0)
    }
    
    /**
     * Recording starts here only if the permission is already granted; otherwise the permission
     * answer resumes the same mode dispatch.
     */
    override fun onTranslateReady() {
        requestPermissionsAndStart()
    }
    
    /**
     * 请求权限并开始翻译
     */
    private fun requestPermissionsAndStart() {
        if (checkPermissions(requiredPermissions, permissionRequestCode)) {
            when (translateMode) {
                1 -> toggleFromAudio()
                2 -> toggleToAudio()
            }
        }
    }
    
    override fun initListener() {
        findViewById<View>(R.id.v_check).setOnClickListener { view ->
            onClearClick(view)
        }
        
        findViewById<View>(R.id.v_back).setOnClickListener { view ->
            onBackClick(view)
        }
        
        findViewById<RelativeLayout>(R.id.rl_from).setOnClickListener { view -> onFromClick(view) }
        findViewById<RelativeLayout>(R.id.rl_exchange).setOnClickListener { view -> onExchangeClick(view) }
        findViewById<RelativeLayout>(R.id.rl_to).setOnClickListener { view -> onToClick(view) }
        
        findViewById<AnsenLinearLayout>(R.id.ll_from_language).setOnClickListener { view -> onFromLanguageClick(view) }
        findViewById<AnsenLinearLayout>(R.id.ll_to_language).setOnClickListener { view -> onToLanguageClick(view) }
        
        // Recognised text can arrive off the main thread. runBlocking on Dispatchers.Main shows
        // the loading indicator and issues the request there, and the calling thread waits for
        // both.
        AudioRecorder.setSubmitListener { text ->
            runBlocking(Dispatchers.Main) {
                showLoading()
                translateText(text)
            }
        }
        
        voiceAdapter?.let { adapter ->
            adapter.setDeleteCallback { index ->
                val idx = index as? Int ?: return@setDeleteCallback
                // The size check keeps removeAt in range.
                if (idx >= 0 && voiceList.size > idx) {
                    voiceList.removeAt(idx)
                    adapter.replaceItems(voiceList)
                }
            }
            
            // Item clicks only scroll to the newest entry; the clicked bean is not used.
            adapter.setOnItemClickListener { bean -> onVoiceListChanged(bean) }
            
            // Plays a saved result's audio, passing the row's view to the player.
            adapter.setReadCallback { voice ->
                playAudio(voice.audioUrl, voice.view)
            }
        }
    }
    
    /**
     * 翻译文本
     */
    private fun translateText(text: String) {
        // Mode 1 translates fromLanguage into toLanguage and mode 2 does the reverse, so each
        // side's speech lands in the other side's language; rate and voice come from
        // TranslateConfig.
        SpeechTranslate.getInstance(
            SpeechTranslateParameters.Builder()
                .source("ydVoiceTranslate")
                .from(if (translateMode == 1) fromLanguage else toLanguage)
                .to(if (translateMode == 1) toLanguage else fromLanguage)
                .rate(TranslateConfig.rate)
                .voice(TranslateConfig.voice)
                .timeout(100000)
                .build()
        ).lookup(
            text,
            "requestid",
            object : TranslateListener {
                // A failure still uses up a trial for non-VIP users: 3 free times drop to 2 and
                // the label is redrawn, while 0 stays at 0.
                override fun onError(error: TranslateErrorCode?, requestId: String?) {
                    runBlocking(Dispatchers.Main) {
                        AnalyticsManager.getInstance().reportPayEvent("tr_fail", sourceFrom, error?.code.toString())
                        hideLoading()
                        ToastUtil.showToast(error?.message.toString())
                        KLog.d("tester", "${error?.code}---${error?.message}---$requestId")
                        
                        if (!UserData.isVip()) {
                            if ((presenter.getRemainFreeTimes()?.freeTimes ?: 0) > 0) {
                                val remaining = presenter.getRemainFreeTimes()?.freeTimes
                                presenter.updateFreeTimes(remaining!! - 1)
                            }
                            updateFreeTimesLabel()
                        }
                    }
                }
                
                // The batch overload is left empty; a single-text lookup reports through the
                // single-result callback below.
                override fun onResult(result: MutableList<Translate>?, texts: MutableList<String>?, errorCodes: MutableList<TranslateErrorCode>?, query: String?) {}
                
                // On success the same trial charge applies before the result is checked. The
                // translation is then stored together with the current mode and the list is
                // redrawn.
                override fun onResult(result: Translate?, query: String?, requestId: String?) {
                    runBlocking(Dispatchers.Main) {
                        hideLoading()
                        
                        if (!UserData.isVip()) {
                            if ((presenter.getRemainFreeTimes()?.freeTimes ?: 0) > 0) {
                                val remaining = presenter.getRemainFreeTimes()?.freeTimes
                                presenter.updateFreeTimes(remaining!! - 1)
                            }
                            updateFreeTimesLabel()
                        }
                        
                        // A null result, no translation or an empty first one shows the toast.
                        if (result?.translations?.firstOrNull().isNullOrEmpty()) {
                            ToastUtil.showToast(getString(R.string.string_no_translate))
                            return@runBlocking
                        }
                        
                        AnalyticsManager.getInstance().reportTrialEvent("tr_success", sourceFrom)
                        voiceList.add(VoiceListBean(translateMode, result))
                        voiceAdapter?.replaceItems(voiceList)
                        
                        // The new row is read aloud after 1500 ms; playNewItemAudio finds it
                        // through its view holder.
                        Handler().postDelayed({ playNewItemAudio() }, 1500)
                    }
                }
            }
        )
    }
    
    /**
     * 自动朗读时播放新添加项的音频
     */
    private fun playNewItemAudio() {
        // Plays only when auto-read is on and the last row has a bound view holder. If that row is
        // not laid out, findViewHolderForAdapterPosition returns null and nothing plays.
        if (AnalyticsManager.getInstance().isAudioAutoRead()) {
            findViewById<RecyclerView>(R.id.rv_languages).findViewHolderForAdapterPosition(voiceList.size - 1)?.let { holder ->
                val url = voiceList.last().translate?.resultSpeakUrl.toString()
                playAudio(url, holder.itemView.findViewById(R.id.iv_sound))
            }
        }
    }
    
    /**
     * 适配器回调时滚动到列表最后一项
     */
    private fun onVoiceListChanged(bean: BaseBean?) {
        scrollToLastItem()
    }
    
    /**
     * 显示语言选择对话框
     */
    private fun showLanguagePicker(type: Int) {
        val languages = if (type == 1) {
            ArrayList(fromLanguageList)
        } else {
            ArrayList(toLanguageList)
        }
        
        // The chosen item carries the dialog type back. Type 1 sets the source, any other type
        // sets the target, and then both labels are redrawn.
        LanguageDialog(languages).apply {
            setType(type)
            setOnClick { item ->
                val languageBean = item as LanguageBean
                if (languageBean.type == 1) {
                    fromLanguage = languageBean.language
                } else {
                    toLanguage = languageBean.language
                }
                refreshLanguageLabels()
            }
            show(supportFragmentManager, "language_text")
        }
    }
    
    /**
     * 检查权限
     */
    private fun checkPermissions(permissions: Array<String>, requestCode: Int): Boolean {
        // Collects each permission not yet granted. If any is missing, requiredPermissions is
        // requested and false tells the caller to wait for the result callback.
        val deniedPermissions = mutableListOf<String>()
        permissions.forEach { permission ->
            if (ContextCompat.checkSelfPermission(this, permission) != PackageManager.PERMISSION_GRANTED) {
                deniedPermissions.add(permission)
            }
        }
        
        val hasPermission = deniedPermissions.size <= 0
        if (!hasPermission) {
            ActivityCompat.requestPermissions(this, requiredPermissions, requestCode)
        }
        
        return hasPermission
    }
    
    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<out String>,
        grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        if (requestCode == permissionRequestCode) {
            // Only the first result is checked, which covers requiredPermissions because it holds
            // one entry; after a denial nothing starts.
            if (grantResults.isEmpty() || grantResults[0] != PackageManager.PERMISSION_GRANTED) {
                return
            }
            
            // Same dispatch as requestPermissionsAndStart, using the mode saved before the
            // request.
            when (translateMode) {
                1 -> toggleFromAudio()
                2 -> toggleToAudio()
            }
        }
    }
    
    /**
     * 刷新语言标签显示
     */
    private fun refreshLanguageLabels() {
        // Rewrites the labels from the fields, which also restores the two button texts that
        // showFromListening and showToListening replace with the stop prompt.
        findViewById<TextView>(R.id.tv_from).text = fromLanguage.name
        findViewById<TextView>(R.id.tv_from_language).text = fromLanguage.name
        findViewById<TextView>(R.id.tv_to).text = toLanguage.name
        findViewById<TextView>(R.id.tv_to_language).text = toLanguage.name
    }
    
    /**
     * 更新免费翻译提示
     */
    override fun updateFreeTimesLabel() {
        // The tip is hidden for VIP users and when the count is zero or unknown; otherwise 2 free
        // times shows a tip containing 2.
        if (UserData.isVip()) {
            findViewById<TextView>(R.id.tv_free_tip).visibility = View.INVISIBLE
            return
        }
        
        val freeTimesBean = presenter.getRemainFreeTimes()
        val freeTimes = freeTimesBean?.freeTimes ?: 0
        if (freeTimes <= 0) {
            findViewById<TextView>(R.id.tv_free_tip).visibility = View.INVISIBLE
            return
        }
        
        findViewById<TextView>(R.id.tv_free_tip).apply {
            visibility = View.VISIBLE
            text = "您有${freeTimesBean?.freeTimes}次免费试用机会"
        }
    }
    
    /**
     * 滚动到列表最后一项
     */
    private fun scrollToLastItem() {
        // Scrolls in two passes. The first puts the last row at the top so it gets laid out. The
        // second, once its view exists, uses an offset of list height minus row height to align
        // the row's bottom with the list's bottom, e.g. 1000 - 200 = 800 px. If no view is found,
        // the row stays at the top.
        layoutManager?.let { manager ->
            val lastPosition = voiceList.size - 1
            manager.scrollToPositionWithOffset(lastPosition, 0)
            val lastView = manager.findViewByPosition(lastPosition)
            if (lastView != null) {
                manager.scrollToPositionWithOffset(
                    lastPosition,
                    findViewById<RecyclerView>(R.id.rv_languages).measuredHeight - lastView.measuredHeight
                )
            }
        }
    }
    
    /**
     * 源语言选择点击
     */
    private fun onFromClick(view: View?) {
        Tracker.onClick(view)
        // Language changes are blocked while either side records, so a running recording keeps the
        // pair it started with.
        if (isFromTranslating || isToTranslating) return
        showLanguagePicker(1)
    }
    
    /**
     * 交换语言
     */
    private fun onExchangeClick(view: View?) {
        Tracker.onClick(view)
        if (isFromTranslating || isToTranslating) return
        
        // Swaps source and target; translateMode is untouched, so each button keeps its side and
        // takes the new language.
        val temp = fromLanguage
        fromLanguage = toLanguage
        toLanguage = temp
        refreshLanguageLabels()
    }
    
    /**
     * 目标语言选择点击
     */
    private fun onToClick(view: View?) {
        Tracker.onClick(view)
        if (isFromTranslating || isToTranslating) return
        showLanguagePicker(2)
    }
    
    /**
     * 返回按钮点击
     */
    private fun onBackClick(view: View?) {
        Tracker.onClick(view)
        finish()
    }
    
    /**
     * 清空按钮点击
     */
    private fun onClearClick(view: View?) {
        Tracker.onClick(view)
        // Removes every result and redraws the list from the same list object.
        voiceList.clear()
        voiceAdapter?.replaceItems(voiceList)
    }
    
    /**
     * 从句语言按钮点击
     */
    private fun onFromLanguageClick(view: View?) {
        Tracker.onClick(view)
        // Ignored while the other side records. A second tap on a recording side stops it;
        // otherwise the mode is set and the presenter is asked to translate.
        if (isToTranslating) return
        
        if (isFromTranslating) {
            toggleFromAudio()
        } else {
            translateMode = 1
            presenter.translate()
        }
    }
    
    /**
     * 到句语言按钮点击
     */
    private fun onToLanguageClick(view: View?) {
        Tracker.onClick(view)
        // Mirror of onFromLanguageClick for mode 2 and isToTranslating.
        if (isFromTranslating) return
        
        if (isToTranslating) {
            toggleToAudio()
        } else {
            translateMode = 2
            presenter.translate()
        }
    }
    
    /**
     * 切换从句录音状态
     */
    private fun toggleFromAudio() {
        // Starting sets the flag before the recorder launches, so the other side's guard sees it
        // at once. Stopping restores the UI, clears the flag and cancels the timer so
        // onCountdownFinished does not fire later.
        if (isToTranslating) return
        
        if (!isFromTranslating) {
            // 开始录音
            isFromTranslating = true
            showFromListening()
            GlobalScope.launch(Dispatchers.IO) { startRecorder() }
            startCountdown()
        } else {
            // 停止录音
            AudioRecorder.stop()
            resetFromSide()
            isFromTranslating = false
            countDownTimer?.cancel()
        }
    }
    
    /**
     * 切换到句录音状态
     */
    private fun toggleToAudio() {
        // Mirror of toggleFromAudio for the target side and isToTranslating.
        if (isFromTranslating) return
        
        if (!isToTranslating) {
            // 开始录音
            isToTranslating = true
            showToListening()
            GlobalScope.launch(Dispatchers.IO) { startRecorder() }
            startCountdown()
        } else {
            // 停止录音
            AudioRecorder.stop()
            resetToSide()
            isToTranslating = false
            countDownTimer?.cancel()
        }
    }
    
    /**
     * 开始录音，失败时提示并关闭页面
     */
    private suspend fun startRecorder() {
        // If starting throws any exception, the screen shows a system error toast and closes.
        try {
            AudioRecorder.start()
        } catch (e: Exception) {
            ToastUtil.showToast(getString(R.string.string_system_error))
            finish()
        }
    }
    
    /**
     * 启动倒计时
     */
    private fun startCountdown() {
        // Ticks every 1000 ms for 15000 ms, updating the prompt through TranslateCountdownTimer
        // and calling onCountdownFinished at the end. The new timer replaces the field, so the
        // toggles cancel the current one.
        countDownTimer = TranslateCountdownTimer(1000, this, 15000).also { it.start() }
    }
    
    /**
     * 显示从句监听状态
     */
    private fun showFromListening() {
        findViewById<TextView>(R.id.tv_from_language).text = getString(R.string.string_click_stop)
        findViewById<ImageView>(R.id.iv_from_language).visibility = View.GONE
        findViewById<TextView>(R.id.tv_translate_content).text = "请说${fromLanguage.name} (60s)"
        
        // The animator is created on first use and shared by both sides, driving the one wave
        // image for whichever side records.
        if (voiceAnimator == null) voiceAnimator = VoiceWaveAnimator()
        voiceAnimator?.start(findViewById<ImageView>(R.id.iv_voice_language))
        
        findViewById<ImageView>(R.id.iv_voice_language).visibility = View.VISIBLE
    }
    
    /**
     * 显示到句监听状态
     */
    private fun showToListening() {
        findViewById<TextView>(R.id.tv_to_language).text = getString(R.string.string_click_stop)
        findViewById<ImageView>(R.id.iv_to_language).visibility = View.GONE
        findViewById<TextView>(R.id.tv_translate_content).text = "请说${toLanguage.name} (60s)"
        
        if (voiceAnimator == null) voiceAnimator = VoiceWaveAnimator()
        voiceAnimator?.start(findViewById<ImageView>(R.id.iv_voice_language))
        
        findViewById<ImageView>(R.id.iv_voice_language).visibility = View.VISIBLE
    }
    
    /**
     * 重置从句状态
     */
    private fun resetFromSide() {
        refreshLanguageLabels()
        findViewById<ImageView>(R.id.iv_from_language).visibility = View.VISIBLE
        findViewById<TextView>(R.id.tv_translate_content).text = getString(R.string.string_click_translate_content)
        
        // stop runs on the shared animator, which is created here if no side has recorded yet.
        if (voiceAnimator == null) voiceAnimator = VoiceWaveAnimator()
        voiceAnimator?.stop()
        
        findViewById<ImageView>(R.id.iv_voice_language).visibility = View.INVISIBLE
    }
    
    /**
     * 重置到句状态
     */
    private fun resetToSide() {
        refreshLanguageLabels()
        findViewById<ImageView>(R.id.iv_to_language).visibility = View.VISIBLE
        findViewById<TextView>(R.id.tv_translate_content).text = getString(R.string.string_click_translate_content)
        
        if (voiceAnimator == null) voiceAnimator = VoiceWaveAnimator()
        voiceAnimator?.stop()
        
        findViewById<ImageView>(R.id.iv_voice_language).visibility = View.INVISIBLE
    }
    
    /**
     * 停止翻译
     */
    private fun stopTranslate() {
        // Resets both sides on the main thread whichever one was recording. Clearing
        // countDownTimer means later cancel calls have nothing to act on.
        GlobalScope.launch(Dispatchers.Main) {
            countDownTimer = null
            AudioRecorder.stop()
            
            resetFromSide()
            isFromTranslating = false
            
            AudioRecorder.stop()
            
            resetToSide()
            isToTranslating = false
        }
    }
    
    /**
     * 播放音频
     */
    private fun playAudio(url: String?, imageView: ImageView?) {
        // Nothing plays for a null or empty URL. One player is created on first use and reused,
        // and current playback stops first so this player plays one clip at a time.
        if (TextUtils.isEmpty(url)) return
        
        audioPlayer = audioPlayer ?: VoicePlayer()
        if (audioPlayer!!.isPlaying()) audioPlayer!!.stop()
        
        KLog.d("tester", url)
        audioPlayer!!.play(this, url, imageView)
    }
    
    override fun onDestroy() {
        super.onDestroy()
        audioPlayer?.stop()
        // The recorder outlives this screen, so it lets go of the listener that drives it.
        AudioRecorder.setSubmitListener(null)
    }
    
    /**
     * Leaving the screen stops whichever side is recording through its toggle, which also cancels
     * the timer and restores the UI.
     */
    override fun onPause() {
        super.onPause()
        if (isToTranslating) toggleToAudio()
        if (isFromTranslating) toggleFromAudio()
    }
    
    override fun onResume() {
        super.onResume()
        // VIP status is checked again on each return, so the free-trial tip stays hidden for VIP
        // users.
        if (UserData.isVip()) {
            findViewById<TextView>(R.id.tv_free_tip).visibility = View.INVISIBLE
        }
    }
    
    // 供 TranslateCountdownTimer 调用的内部方法
    internal fun onCountdownFinished() {
        // Reached from TranslateCountdownTimer.onFinish once the 15 seconds run out.
        stopTranslate()
    }
}
