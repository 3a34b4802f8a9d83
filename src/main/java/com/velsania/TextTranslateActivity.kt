/*
 * Shows a text handed in through an intent extra, translates it with the Youdao online Translator
 * and lets the user pick languages, swap them and copy the result. initData reads the extra, fills
 * the two language lists and calls applyLanguages. applyLanguages updates the two labels and calls
 * checkLanguagesAndTranslate, which starts a lookup unless both language codes match. The picker
 * callback and the swap button also end in applyLanguages, so every language change sends a new
 * request. Lookup callbacks switch to the main thread before they touch views.
 */
package com.velsania

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.text.TextUtils
import android.view.View
import android.widget.EditText
import android.widget.RelativeLayout
import android.widget.TextView
import analytics.AnalyticsManager
import com.bytedance.applog.tracker.Tracker
import com.lib.wd.base.BaseActivity
import com.lib.wd.bean.LanguageBean
import com.lib.wd.util.ToastUtil
import com.lib.wd.util.log.KLog
import com.youdao.sdk.ydonlinetranslate.Translator
import com.youdao.sdk.ydtranslate.Translate
import com.youdao.sdk.ydtranslate.TranslateErrorCode
import com.youdao.sdk.ydtranslate.TranslateListener
import com.youdao.sdk.ydtranslate.TranslateParameters
import dialogs.LanguageDialog
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.runBlocking
import language.Language

class TextTranslateActivity : BaseActivity() {
    /**
     * Set once in initData; every lookup translates this value, not what is currently typed in
     * et_from_content.
     */
    private var sourceText = ""

    /**
     * Defaults used for the first lookup, which initData starts before the user picks anything.
     */
    private var fromLanguage = Language.ENGLISH
    private var toLanguage = Language.CHINESE

    private val fromLanguages = mutableListOf<Language>()
    /**
     * Filled in initData; unlike fromLanguages it lacks the first entry of Language.languages.
     */
    private val toLanguages = mutableListOf<Language>()

    override fun initListener() {
        findViewById<RelativeLayout>(R.id.rl_from).setOnClickListener {
            onFromClick(it)
        }

        findViewById<RelativeLayout>(R.id.rl_exchange).setOnClickListener {
            onExchangeClick(it)
        }

        findViewById<RelativeLayout>(R.id.rl_to).setOnClickListener {
            onToClick(it)
        }

        findViewById<TextView>(R.id.tv_copy).setOnClickListener {
            onCopyClick(it)
        }

        findViewById<View>(R.id.v_back).setOnClickListener {
            onBackClick(it)
        }
    }

    private fun checkLanguagesAndTranslate() {
        // Languages are compared by code, so two entries with the same code count as equal; no
        // request is sent then.
        if (TextUtils.equals(fromLanguage.code, toLanguage.code)) {
            //from 和 to相同
            val hint = getString(R.string.string_input_content_from_to_not_same)
            ToastUtil.showToast(hint)
            return
        }
        translateText()
    }

    /**
     * type 1 offers fromLanguages and any other value offers toLanguages; the dialog gets a fresh
     * copy of the list.
     */
    private fun showLanguagePicker(type: Int) {
        val list = mutableListOf<Language>()
        if (type == 1) {
            list.addAll(fromLanguages)
        } else {
            list.addAll(toLanguages)
        }
        val dialog = LanguageDialog(list)
        dialog.setType(type)
        dialog.setOnClick {
            val bean = it as LanguageBean
            // The side to update comes from bean.type, not from the type argument: 1 sets
            // fromLanguage, anything else sets toLanguage.
            if (bean.type == 1) {
                fromLanguage = bean.language
            } else {
                toLanguage = bean.language
            }
            applyLanguages()
        }
        dialog.show(supportFragmentManager, "language_text")
    }

    private fun copyTranslation() {
        val translation = findViewById<EditText>(R.id.et_to_content).text
        // An empty result field shows a toast and leaves the clipboard unchanged.
        if (TextUtils.isEmpty(translation)) {
            ToastUtil.showToast("翻译异常")
            return
        }
        val cmb: ClipboardManager = getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
        cmb.setPrimaryClip(ClipData.newPlainText("label", translation))
        val hint = getString(R.string.string_copy_success)
        ToastUtil.showToast(hint)
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_text_translate
    }

    override fun initData() {
        // A missing extra becomes "", so the empty check below covers both cases.
        sourceText = intent.getStringExtra(extraKey) ?: ""
        if (TextUtils.isEmpty(sourceText)) {
            ToastUtil.showToast("系统错误")
            // Returning here skips filling the lists, so no lookup starts while the activity
            // finishes.
            finish()
            return
        }
        findViewById<EditText>(R.id.et_from_content).setText(sourceText)

        fromLanguages.addAll(Language.languages)
        toLanguages.addAll(Language.languages)
        // the first language is not offered as a target
        toLanguages.removeAt(0)

        applyLanguages()
    }

    override fun initView() {
    }

    private fun translateText() {
        // Each callback that handles a single text calls hideLoading to close this.
        showLoading()
        // Parameters are rebuilt on every call, so each lookup uses the current pair, e.g. ENGLISH
        // to CHINESE on first start.
        val translator = Translator.getInstance(
            TranslateParameters.Builder().source(AnalyticsManager.getInstance().params.translateSource)
                .from(fromLanguage)
                .to(toLanguage).build()
        )
        translator.lookup(sourceText, null, object : TranslateListener {
            override fun onError(code: TranslateErrorCode?, requestId: String?) {
                // runBlocking on Dispatchers.Main runs the block on the main thread and holds the
                // callback's thread until the block finishes.
                runBlocking(Dispatchers.Main) {
                    hideLoading()
                    // A null code gives null?.message, and toString turns that into the text
                    // "null".
                    ToastUtil.showToast(code?.message.toString())
                }
            }

            override fun onResult(result: Translate?, input: String?, requestId: String?) {
                runBlocking(Dispatchers.Main) {
                    hideLoading()
                    KLog.d("devuser", "$input --- $requestId")
                    // Only the first translation is shown; a null result, a null list or an empty
                    // list all give null and lead to the error toast.
                    val str = result?.translations?.firstOrNull()
                    if (TextUtils.isEmpty(str)) {
                        ToastUtil.showToast(getString(R.string.string_system_error))
                        // This leaves only the runBlocking block; the callback then returns
                        // normally.
                        return@runBlocking
                    }
                    val target = findViewById<EditText>(R.id.et_to_content)
                    target.setText(str)
                }
            }

            // The batch callback has an empty body, so batch results are dropped.
            override fun onResult(result: MutableList<Translate>?, inputs: MutableList<String>?, errorCodes: MutableList<TranslateErrorCode>?, requestId: String?) {
            }
        })
    }

    private fun applyLanguages() {
        findViewById<TextView>(R.id.tv_from).text = fromLanguage.getName()
        findViewById<TextView>(R.id.tv_to).text = toLanguage.getName()
        // Updating the labels always leads to a translation attempt.
        checkLanguagesAndTranslate()
    }

    fun onFromClick(view: View) {
        Tracker.onClick(view)
        showLanguagePicker(1)
    }

    fun onExchangeClick(view: View) {
        Tracker.onClick(view)
        // The swap goes through applyLanguages, so it gets the same equal-code check as a picker
        // choice.
        val t = fromLanguage
        fromLanguage = toLanguage
        toLanguage = t
        applyLanguages()
    }

    fun onToClick(view: View) {
        Tracker.onClick(view)
        showLanguagePicker(2)
    }

    fun onCopyClick(view: View) {
        Tracker.onClick(view)
        copyTranslation()
    }

    fun onBackClick(view: View) {
        Tracker.onClick(view)
        finish()
    }

    companion object {
        private const val EXTRA_CONTENT = "translate_content"
        /**
         * Exposes the key so that start and initData use the same extra name.
         */
        val extraKey: String
            get() = EXTRA_CONTENT

        /**
         * An empty content string makes the started activity show a toast and close itself in
         * initData.
         */
        fun start(context: Context, content: String) {
            context.startActivity(
                Intent(context, TextTranslateActivity::class.java).putExtra(
                    extraKey,
                    content
                )
            )
        }
    }
}
