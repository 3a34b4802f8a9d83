/*
 * Runs a text translation screen where the user types text, picks a source and a target language,
 * and gets back a translation that can be copied, previewed, played aloud or collected. A
 * translate tap checks the input, locks the input box and calls the presenter; the SDK lookup
 * itself is sent from onTranslateReady, a TranslateView callback. The lookup's callbacks count
 * down free uses for non-VIP users and then either show the result or reset the screen.
 * fromLanguage, toLanguage, speakUrl and source are shared by the click handlers, the lookup and
 * the analytics events. Each result is saved through the presenter. Collecting and uncollecting
 * also go through the presenter, which reports back via onCollectSuccess and onCollectCancelled.
 */
package com.calnodor.wd.activity

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.text.Editable
import android.text.InputFilter
import android.text.TextUtils
import android.text.TextWatcher
import android.view.View
import android.view.inputmethod.InputMethodManager
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import com.ansen.shape.AnsenEditText
import com.ansen.shape.AnsenImageView
import com.ansen.shape.AnsenLinearLayout
import com.ansen.shape.AnsenRelativeLayout
import com.ansen.shape.AnsenTextView
import com.lib.wd.base.BaseMvpActivity
import com.lib.wd.bean.LanguageBean
import com.lib.wd.bean.RecordBean
import com.lib.wd.bean.UserData
import com.lib.wd.util.ToastUtil
import com.lib.wd.util.log.KLog
import com.calnodor.wd.R
import com.youdao.sdk.ydonlinetranslate.Translator
import com.youdao.sdk.ydtranslate.Translate
import com.youdao.sdk.ydtranslate.TranslateErrorCode
import com.youdao.sdk.ydtranslate.TranslateListener
import com.youdao.sdk.ydtranslate.TranslateParameters
import analytics.AnalyticsManager
import app.voice.VoicePlayer
import dialogs.LanguageDialog
import translation.TranslatePresenter
import contract.TranslateView
import language.Language
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.runBlocking

class TranslateTextActivity : BaseMvpActivity<TranslateView, TranslatePresenter>(), TranslateView {

    /**
     * Caps the input in two places: the LengthFilter in setupInputFilter and the toast check in
     * the TextWatcher.
     */
    private val maxInputLength = 2000
    /**
     * Defaults to English as source and Chinese as target, until the user picks or swaps them.
     */
    private var fromLanguage = Language.ENGLISH
    private var toLanguage = Language.CHINESE
    private var audioPlayer: VoicePlayer? = null
    /**
     * These two lists start from the same Language.languages entries, but toLanguages drops the
     * first entry in initData. That first entry can therefore be picked as a source but never as a
     * target.
     */
    private val fromLanguages = ArrayList<Language>()
    private val toLanguages = ArrayList<Language>()
    /**
     * Holds the audio URL of the last result. It is empty when there is none, and both playAudio
     * and onPreviewClick read it.
     */
    private var speakUrl = ""
    /**
     * Tags every analytics event sent from this screen. It comes from the launching intent.
     */
    private var source = ""

    companion object {

        val EXTRA_FROM_CONTENT = "from_content"

        /**
         * Passes the analytics tag that initData reads back as source.
         */
        fun start(context: Context, from: String) {
            val intent = Intent(context, TranslateTextActivity::class.java)
            intent.putExtra(EXTRA_FROM_CONTENT, from)
            context.startActivity(intent)
        }
    }

    override fun createPresenter(): TranslatePresenter {
        return TranslatePresenter(this)
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_translate_text
    }

    override fun initData() {
        // Falls back to "home_text_tra" when the extra is absent. source must be set before the
        // usage event on the next lines reports it.
        source = intent.getStringExtra(EXTRA_FROM_CONTENT) ?: "home_text_tra"
        setupInputFilter()
        AnalyticsManager.getInstance().reportTrialEvent("tr_usage", source)
        fromLanguages.addAll(Language.languages)
        toLanguages.addAll(Language.languages)
        // Removes index 0 from the target list only. onExchangeClick relies on this when it checks
        // whether the source can become a target.
        toLanguages.removeAt(0)
        updateLanguageLabels()
        // VIP users never load the free-use count. updateFreeTimesLabel hides the label for them
        // anyway.
        if (!UserData.isVip()) {
            presenter.loadFreeTimes()
        }
    }

    override fun initListener() {
        findViewById<AnsenEditText>(R.id.et_from).addTextChangedListener(object :
            TextWatcher {
            override fun afterTextChanged(s: Editable?) {}

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                // Because the LengthFilter keeps the text at 2000 characters or fewer, this toast
                // only appears once the text is at the cap.
                if ((s?.length ?: 0) >= maxInputLength) {
                    ToastUtil.showToast(getString(R.string.string_max_input))
                }
            }
        })
        findViewById<ImageView>(R.id.iv_clear).setOnClickListener { onClearInputClick(it) }
        findViewById<TextView>(R.id.tv_clear_to).setOnClickListener { onClearToClick(it) }
        findViewById<View>(R.id.v_back).setOnClickListener { onBackClick(it) }
        findViewById<RelativeLayout>(R.id.rl_from).setOnClickListener { onFromLanguageClick(it) }
        findViewById<RelativeLayout>(R.id.rl_exchange).setOnClickListener { onExchangeClick(it) }
        findViewById<RelativeLayout>(R.id.rl_to).setOnClickListener { onToLanguageClick(it) }
        findViewById<AnsenLinearLayout>(R.id.rl_translate).setOnClickListener { onTranslateClick(it) }
        findViewById<ImageView>(R.id.iv_copy).setOnClickListener { onCopyClick(it) }
        findViewById<ImageView>(R.id.svga_volume).setOnClickListener { onVolumeClick(it) }
        findViewById<ImageView>(R.id.iv_preview).setOnClickListener { onPreviewClick(it) }
        findViewById<AnsenImageView>(R.id.iv_like).setOnClickListener { onLikeClick(it) }
    }

    /**
     * The label uses INVISIBLE rather than GONE, so it keeps its layout space. It is hidden for
     * VIPs and when the count is null or zero. For example, a count of 3 shows the label with 3,
     * while 0 hides it.
     */
    override fun updateFreeTimesLabel() {
        if (UserData.isVip()) {
            findViewById<TextView>(R.id.tv_free).visibility = View.INVISIBLE
            return
        }
        val freeTimes = presenter.getRemainFreeTimes()
        if ((freeTimes?.freeTimes ?: 0) <= 0) {
            findViewById<TextView>(R.id.tv_free).visibility = View.INVISIBLE
            return
        }
        findViewById<TextView>(R.id.tv_free).visibility = View.VISIBLE
        findViewById<TextView>(R.id.tv_free).text = "(今日免费次数${freeTimes?.freeTimes}次)"
    }

    override fun setupInputFilter() {
        findViewById<AnsenEditText>(R.id.et_from).filters =
            arrayOf<InputFilter>(InputFilter.LengthFilter(maxInputLength))
    }

    private fun updateLanguageLabels() {
        findViewById<TextView>(R.id.tv_from).text = fromLanguage.name
        findViewById<TextView>(R.id.tv_to).text = toLanguage.name
    }

    private fun onFromLanguageClick(view: View) {
        showLanguagePicker(1)
    }

    private fun onClearInputClick(view: View) {
        findViewById<AnsenEditText>(R.id.et_from).setText("")
    }

    private fun onExchangeClick(view: View) {
        // A source that is no target (自动识别) is not swapped onto the target side.
        if (!toLanguages.contains(fromLanguage)) return
        // Swaps the pair. For example, English→Chinese becomes Chinese→English, and then both
        // labels are refreshed.
        val temp = fromLanguage
        fromLanguage = toLanguage
        toLanguage = temp
        updateLanguageLabels()
    }

    private fun onToLanguageClick(view: View) {
        showLanguagePicker(2)
    }

    private fun onCopyClick(view: View) {
        val clipboardManager = getSystemService(CLIPBOARD_SERVICE) as ClipboardManager
        clipboardManager.setPrimaryClip(
            ClipData.newPlainText(
                "label",
                findViewById<AnsenTextView>(R.id.et_to).text
            )
        )
        ToastUtil.showToast(getString(R.string.string_copy_success))
    }

    private fun onPreviewClick(view: View) {
        // The RecordBean gets an empty first field, the result text, the current speakUrl, 0 and
        // the presenter's current record id. resetTranslate sets that id back to -1.
        AnalyticsManager.getInstance().jumpHelper.gotoPreviewText(
            RecordBean(
                "",
                findViewById<AnsenTextView>(R.id.et_to).text.toString(),
                speakUrl,
                0,
                presenter.getRecordId()
            )
        )
    }

    private fun onLikeClick(view: View) {
        // The selected state is set only by the collect callbacks and by resetTranslate. So a tap
        // reads the last confirmed state and sends the opposite request.
        if (findViewById<AnsenImageView>(R.id.iv_like).isSelected) {
            presenter.cancelCollect()
        } else {
            presenter.collect()
        }
    }

    private fun onBackClick(view: View) {
        finish()
    }

    private fun onVolumeClick(view: View) {
        playAudio()
    }

    private fun onTranslateClick(view: View) {
        if (!TextUtils.isEmpty(findViewById<AnsenEditText>(R.id.et_from).text)) {
            // Compares the language codes rather than the objects. Any pair with the same code is
            // rejected before the input is locked.
            if (TextUtils.equals(fromLanguage.code, toLanguage.code)) {
                ToastUtil.showToast(getString(R.string.string_input_content_from_to_not_same))
                return
            }
            // The input stays locked from the moment of the request until resetTranslate
            // re-enables it, or an error does.
            findViewById<AnsenEditText>(R.id.et_from).isEnabled = false
            hideKeyboard()
            presenter.translate()
        } else {
            ToastUtil.showToast(getString(R.string.string_input_content_not_null))
        }
    }

    private fun onClearToClick(view: View) {
        resetTranslate()
    }

    override fun onTranslateReady() {
        translateText()
    }

    /**
     * Sends the current input with the chosen pair. Both single-result callbacks move their work
     * onto the main dispatcher.
     */
    private fun translateText() {
        showLoading()
        Translator.getInstance(
            TranslateParameters.Builder()
                .source("translate_ai")
                .from(fromLanguage)
                .to(toLanguage)
                .build()
        ).lookup(
            findViewById<AnsenEditText>(R.id.et_from).text.toString(),
            null,
            object :
                TranslateListener {
                override fun onError(code: TranslateErrorCode?, requestId: String?) {
                    // UI updates run on the main dispatcher
                    runBlocking(Dispatchers.Main) {
                        // Reports the failure with the error code's code as text. That text is
                        // "null" when the SDK passes no code.
                        AnalyticsManager.getInstance().reportPayEvent(
                            "tr_fail",
                            source,
                            code?.code.toString()
                        )
                        hideLoading()
                        findViewById<AnsenEditText>(R.id.et_from).isEnabled = true
                        ToastUtil.showToast(code?.message.toString())
                        if (!UserData.isVip()) {
                            // a failed request still uses up one free translation
                            if ((presenter.getRemainFreeTimes()?.freeTimes ?: 0) > 0) {
                                presenter.updateFreeTimes(presenter.getRemainFreeTimes()?.freeTimes!! - 1)
                            }
                            updateFreeTimesLabel()
                        }
                    }
                }

                override fun onResult(translate: Translate?, input: String?, requestId: String?) {
                    // UI updates run on the main dispatcher
                    runBlocking(Dispatchers.Main) {
                        hideLoading()
                        KLog.d("jdoe", "$input --- $requestId")
                        // Free uses are counted down before the result is checked. An empty
                        // translation therefore still costs one use.
                        if (!UserData.isVip()) {
                            if ((presenter.getRemainFreeTimes()?.freeTimes ?: 0) > 0) {
                                presenter.updateFreeTimes(presenter.getRemainFreeTimes()?.freeTimes!! - 1)
                            }
                            updateFreeTimesLabel()
                        }
                        // Only the first translation is ever used. When it is missing or empty,
                        // the screen is reset.
                        if (TextUtils.isEmpty(translate?.translations?.firstOrNull())) {
                            resetTranslate()
                            // This line must run after resetTranslate, because resetTranslate
                            // clears the input. It restores the text the SDK echoed back so the
                            // user can retry.
                            findViewById<AnsenEditText>(R.id.et_from).setText(input)
                            ToastUtil.showToast(getString(R.string.string_system_error))
                            return@runBlocking
                        }
                        AnalyticsManager.getInstance()
                            .reportTrialEvent("tr_success", source)
                        showTranslateResult(translate)
                        // The volume icon is shown only when the result carries an audio URL. It
                        // also plays at once if auto-read is on.
                        speakUrl = translate?.resultSpeakUrl ?: ""
                        if (TextUtils.isEmpty(speakUrl)) {
                            findViewById<ImageView>(R.id.svga_volume).visibility = View.GONE
                        } else {
                            findViewById<ImageView>(R.id.svga_volume).visibility = View.VISIBLE
                            if (AnalyticsManager.getInstance().isAudioAutoRead) {
                                playAudio()
                            }
                        }
                        // Saving the record comes last, after the result and audio URL are in
                        // place.
                        presenter.saveRecord(translate)
                    }
                }

                override fun onResult(
                    translates: MutableList<Translate>?,
                    inputs: MutableList<String>?,
                    errorCodes: MutableList<TranslateErrorCode>?,
                    requestId: String?
                ) {
                }

            }
        )
    }

    /**
     * Switches the screen from input mode to result mode. resetTranslate reverses every visibility
     * change made here.
     */
    private fun showTranslateResult(bean: Translate?) {
        findViewById<AnsenLinearLayout>(R.id.rl_translate).visibility = View.GONE
        findViewById<ImageView>(R.id.iv_clear).visibility = View.GONE
        findViewById<AnsenRelativeLayout>(R.id.rl_translate_to).visibility = View.VISIBLE
        // translateText only calls this after checking that the first translation is not empty.
        findViewById<AnsenTextView>(R.id.et_to).text = bean?.translations?.get(0).toString()
    }

    private fun hideKeyboard() {
        val imm = getSystemService(INPUT_METHOD_SERVICE) as InputMethodManager
        imm.hideSoftInputFromWindow(
            findViewById<AnsenEditText>(R.id.et_from).windowToken, 0
        )
    }

    // type 1 picks the source language, type 2 the target language
    private fun showLanguagePicker(type: Int) {
        // The dialog gets a fresh copy of the chosen list, so it cannot change fromLanguages or
        // toLanguages.
        val languages = ArrayList<Language>()
        if (type == 1) {
            languages.addAll(fromLanguages)
        } else {
            languages.addAll(toLanguages)
        }
        val languageDialog = LanguageDialog(languages)
        languageDialog.setType(type)
        languageDialog.setOnClick {
            val bean = it as LanguageBean
            // The side is chosen by the type stored on the tapped bean, not by this method's
            // parameter. That type comes from setType on the dialog.
            if (bean.type == 1) {
                fromLanguage = bean.language
            } else {
                toLanguage = bean.language
            }
            updateLanguageLabels()
        }
        languageDialog.show(supportFragmentManager, "language_text")
    }

    /**
     * Restores input mode. It clears both texts, re-enables the input, drops the audio URL, sets
     * the presenter's record id to -1 and clears the like state.
     */
    private fun resetTranslate() {
        findViewById<AnsenLinearLayout>(R.id.rl_translate).visibility = View.VISIBLE
        findViewById<ImageView>(R.id.iv_clear).visibility = View.VISIBLE
        findViewById<AnsenRelativeLayout>(R.id.rl_translate_to).visibility = View.GONE
        findViewById<AnsenTextView>(R.id.et_to).text = ""
        findViewById<AnsenEditText>(R.id.et_from).setText("")
        findViewById<AnsenEditText>(R.id.et_from).isEnabled = true
        speakUrl = ""
        presenter.resetRecord(-1L)
        findViewById<AnsenImageView>(R.id.iv_like).isSelected = false
    }

    /**
     * Does nothing without a URL. The player is created on first use. Any clip already playing is
     * stopped before the new one starts, so only one clip plays at a time.
     */
    private fun playAudio() {
        if (TextUtils.isEmpty(speakUrl)) {
            return
        }
        if (audioPlayer == null) {
            audioPlayer = VoicePlayer()
        }
        if (audioPlayer!!.isPlaying) {
            audioPlayer!!.stop()
        }
        KLog.d("jdoe", speakUrl)
        // The volume view is handed to the player together with the URL.
        audioPlayer!!.play(this, speakUrl, findViewById(R.id.svga_volume))
    }

    override fun onCollectSuccess() {
        ToastUtil.showToast(getString(R.string.string_collect_success))
        findViewById<AnsenImageView>(R.id.iv_like).isSelected = true
    }

    override fun onCollectCancelled() {
        ToastUtil.showToast(getString(R.string.string_delete_collect_success))
        findViewById<AnsenImageView>(R.id.iv_like).isSelected = false
    }

    /**
     * Stops any clip still playing when the screen is destroyed.
     */
    override fun onDestroy() {
        super.onDestroy()
        audioPlayer?.stop()
    }

    /**
     * Checks VIP status again each time the screen resumes. This check can only hide the free-use
     * label; only updateFreeTimesLabel shows it.
     */
    override fun onResume() {
        super.onResume()
        if (UserData.isVip()) {
            findViewById<TextView>(R.id.tv_free).visibility = View.INVISIBLE
        }
    }

}
