/*
 * Lets the user review recognized source text and its translation, change the source in an editor
 * screen, and translate it again. A caller starts it for a result through start. initData loads
 * both texts into the presenter, which then holds the current values that the views and click
 * handlers read. Tapping the source opens the editor with request code 11012. When the editor
 * returns OK with changed text, onActivityResult stores the new text and asks the presenter to
 * translate; the view's startTranslate entry point runs translateText. A successful result is
 * written to the view and the presenter and then saved. A failure is reported to analytics and
 * shown as a toast.
 */
package com.selnerel.wd.activity

import android.app.Activity
import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.text.TextUtils
import analytics.AnalyticsManager
import com.selnerel.wd.R
import com.lib.wd.base.BaseMvpActivity
import com.lib.wd.bean.RecordBean
import com.lib.wd.util.ToastUtil
import com.lib.wd.util.log.KLog
import com.youdao.sdk.ydonlinetranslate.Translator
import com.youdao.sdk.ydtranslate.Translate
import com.youdao.sdk.ydtranslate.TranslateErrorCode
import com.youdao.sdk.ydtranslate.TranslateListener
import com.youdao.sdk.ydtranslate.TranslateParameters
import contract.TextEditView
import android.view.View
import android.widget.TextView
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.runBlocking
import language.Language
import textedit.TextEditPresenter

/**
 * @function　文本编辑翻译
 */
class TextEditTranslateActivity : BaseMvpActivity<TextEditView, TextEditPresenter>(), TextEditView {
    companion object {
        /**
         * These are the extra keys for the launch intent. EXTRA_FROM_STRING is also the key for
         * reading the edited text from the editor's result.
         */
        val EXTRA_FROM_STRING = "FROM_STRING"
        val EXTRA_TO_STRING = "TOSTRING"
        val EXTRA_FROM_LANGUAGE = "from_language"
        val EXTRA_TO_LANGUAGE = "to_language"

        /**
         * The screen is started for a result so the caller can react to the RESULT_OK sent by the
         * right title button.
         */
        fun start(
            context: Activity,
            requestCode: Int,
            fromString: String,
            toString: String,
            fromLanguage: Language?,
            toLanguage: Language?
        ) {
            context.startActivityForResult(
                Intent(context, TextEditTranslateActivity::class.java).apply {
                    putExtra(EXTRA_FROM_STRING, fromString)
                    putExtra(EXTRA_TO_STRING, toString)
                    putExtra(EXTRA_FROM_LANGUAGE, fromLanguage)
                    putExtra(EXTRA_TO_LANGUAGE, toLanguage)
                }, requestCode
            )
        }
    }

    private val rl_title get() = findViewById<View>(R.id.rl_title)
    private val iv_copy get() = findViewById<View>(R.id.iv_copy)
    private val iv_preview get() = findViewById<View>(R.id.iv_preview)
    private val tv_from get() = findViewById<TextView>(R.id.tv_from)
    private val tv_to get() = findViewById<TextView>(R.id.tv_to)
    private var fromLanguage: Language? = null
    private var toLanguage: Language? = null
    /**
     * This request code is used when opening the text editor, and onActivityResult handles only
     * results that carry it. It is separate from the requestCode argument given to start.
     */
    private val requestCode = 11012
    override fun initData() {

        // Missing text extras become empty strings through orEmpty, so the presenter always holds
        // non-null text.
        getPresenter().setFromText(intent.getStringExtra(EXTRA_FROM_STRING).orEmpty())
        getPresenter().setToText(intent.getStringExtra(EXTRA_TO_STRING).orEmpty())
        // The languages are read from the intent under the keys PhotoActivity provides and cast to
        // Language; each is null when absent.
        fromLanguage = intent.getSerializableExtra(PhotoActivity.getFromLanguageKey()) as Language?
        toLanguage = intent.getSerializableExtra(PhotoActivity.getToLanguageKey()) as Language?
        tv_from.text = presenter.getFromText()
        tv_to.text = presenter.getToText()
    }

    override fun createPresenter(): TextEditPresenter {
        return TextEditPresenter(this)
    }

    override fun initListener() {
        getTitleLeftView(rl_title)?.setOnClickListener {
            finish()
        }

        getTitleRightView(rl_title)?.setOnClickListener {
            // The right button is labelled as rephotograph, and it finishes with RESULT_OK and no
            // data so the caller can act on it.
            setResult(Activity.RESULT_OK, null)
            finish()
        }
        iv_copy.setOnClickListener {
            // An empty translation means there is nothing to copy, so the user sees the
            // translate-failure toast instead.
            if (TextUtils.isEmpty(presenter.getToText())) {
                ToastUtil.showToast(getString(R.string.string_translate_fail))
                return@setOnClickListener
            }
            val clipboardManager = getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
            val clipData = ClipData.newPlainText("label", presenter.getToText())
            clipboardManager.setPrimaryClip(clipData)
            ToastUtil.showToast(getString(R.string.string_copy_success))
        }
        iv_preview.setOnClickListener {
            if (TextUtils.isEmpty(presenter.getToText())) {
                ToastUtil.showToast(getString(R.string.string_translate_fail))
                return@setOnClickListener
            }
            // The preview receives a RecordBean built from the two current texts, with the
            // remaining constructor arguments set to an empty string and two zeros.
            getPresenter().getRouter().gotoPreviewText(
                RecordBean(
                    presenter.getFromText(),
                    presenter.getToText(), "", 0, 0
                )
            )
        }
        tv_from.setOnClickListener {
            // Opens the editor with the current source text; the edited result comes back through
            // onActivityResult using this screen's request code.
            presenter.getRouter().gotoTextEdit(requestCode,presenter.getFromText())
        }

    }

    override fun initView() {
        setTitleText(rl_title, getString(R.string.string_text_edit_title))
        setTitleLeftIcon(rl_title, R.mipmap.icon_back)
        setTitleRightText(rl_title, getString(R.string.string_rephotograph))
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_text_edit_translate
    }

    override fun startTranslate() {
        showLoading()
        translateText()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        if (requestCode == this.requestCode && resultCode== Activity.RESULT_OK) {
            val editedText = data?.getStringExtra(EXTRA_FROM_STRING)
            // The text is translated again only when it differs from the stored source. For
            // example, returning an unchanged "hello" does nothing.
            if (!TextUtils.equals(editedText, presenter.getFromText())) {
                presenter.setFromText(editedText.toString())
                tv_from.setText(editedText.toString())
                presenter.translate()
            }
        }
    }

    fun translateText() {
        showLoading()
        // A translator is built for each call using the languages read in initData, and it looks
        // up the presenter's current source text.
        Translator.getInstance(
            TranslateParameters.Builder().source("translate_ai").from(fromLanguage)
                .to(toLanguage).build()
        ).lookup(presenter.getFromText(), null, object : TranslateListener {
            // Only the single-result overload below acts on a result; this list overload has an
            // empty body.
            override fun onResult(
                translates: MutableList<Translate>?,
                sources: MutableList<String>?,
                codes: MutableList<TranslateErrorCode>?,
                requestId: String?
            ) {

            }

            override fun onResult(translate: Translate?, query: String?, requestId: String?) {
                // The callback may arrive off the main thread; the UI is updated on the main dispatcher
                runBlocking(Dispatchers.Main) {
                    hideLoading()
                    KLog.d("devlog", "$query --- $requestId")
                    // Only the first translation is used. If it is null or empty, an error toast
                    // is shown and the text and presenter stay unchanged.
                    val text = translate?.translations?.firstOrNull()
                    if (TextUtils.isEmpty(text)) {
                        ToastUtil.showToast(getString(R.string.string_system_error))
                        return@runBlocking
                    }
                    AnalyticsManager.getInstance().reportTrialEvent("tr_success", "img_text_tra")
                    // The same first translation is shown and stored in the presenter so copy and
                    // preview use it, then the full result is passed to saveTranslation.
                    tv_to.text = translate?.translations?.get(0).toString()
                    presenter.setToText(translate?.translations?.get(0).toString())

                    presenter.saveTranslation(translate)
                }
            }

            // On failure, the error code is sent through reportPayEvent, loading is hidden, and
            // the code's message is shown as a toast.
            override fun onError(code: TranslateErrorCode?, requestId: String?) {
                runBlocking(Dispatchers.Main) {
                    AnalyticsManager.getInstance().reportPayEvent(
                        "tr_fail", "img_text_tra",
                        code?.code.toString()
                    )
                    hideLoading()
                    ToastUtil.showToast(code?.message.toString())
                }
            }
        })
    }
}
