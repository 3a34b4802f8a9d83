/*
 * Shows a photo handed over as bytes, gets the photo's text and its translation through an OCR
 * translate listener, and lets the user copy, save or share the result. start packs the photo,
 * both languages and a source tag into the Intent, and initData reads them back with defaults,
 * shows the photo and starts translatePhoto at once. The listener's callbacks fill fromText and
 * toText on the UI thread. The copy, share and edit actions read those two fields later, so before
 * a result arrives they see empty text. When the edit screen returns RESULT_OK, the activity
 * finishes.
 */
package com.selnerel.wd.activity

import android.app.Activity
import android.content.ClipData
import android.content.ClipboardManager
import android.content.ContentValues
import android.content.Context
import android.content.Intent
import android.graphics.BitmapFactory
import android.provider.MediaStore
import android.text.TextUtils
import android.util.Base64
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import analytics.AnalyticsManager
import com.bytedance.applog.tracker.Tracker
import com.lib.wd.base.BaseActivity
import com.lib.wd.util.ToastUtil
import com.selnerel.wd.R
import com.selnerel.wd.dialog.PhotoExportDialog
import com.youdao.sdk.ydonlinetranslate.OCRTranslateResult
import com.youdao.sdk.ydonlinetranslate.OcrTranslateListener
import com.youdao.sdk.ydonlinetranslate.OcrTranslateParameters
import com.youdao.sdk.ydonlinetranslate.other.b
import com.youdao.sdk.ydtranslate.TranslateErrorCode
import language.Language

/**
 * 拍照翻译结果：显示照片，识别照片上的文字并翻译；译文可复制、保存、分享，原文可编辑后重新翻译
 */
class PhotoActivity : BaseActivity() {

    /**
     * Intent extra names, shared by start, which writes them, and initData, which reads them.
     */
    companion object {
        private const val EXTRA_PHOTO = "photo_bytes"
        private const val EXTRA_FROM_LANGUAGE = "from_language"
        private const val EXTRA_TO_LANGUAGE = "to_language"
        private const val EXTRA_FROM = "from_content"

        /**
         * Only the two language keys are exposed; the photo and source-text keys stay private to
         * this class.
         */
        fun getFromLanguageKey(): String = EXTRA_FROM_LANGUAGE

        fun getToLanguageKey(): String = EXTRA_TO_LANGUAGE

        /**
         * The languages are put as Serializable extras, and initData reads them back with
         * getSerializableExtra. fromContent becomes source, the tag sent with the success and
         * failure events.
         */
        fun start(context: Activity, bytes: ByteArray, from: Language, to: Language, fromContent: String) {
            context.startActivity(Intent(context, PhotoActivity::class.java).apply {
                putExtra(EXTRA_PHOTO, bytes)
                putExtra(EXTRA_FROM_LANGUAGE, from)
                putExtra(EXTRA_TO_LANGUAGE, to)
                putExtra(EXTRA_FROM, fromContent)
            })
        }
    }

    /** Identifies the text edit screen's result; RESULT_OK from it means "rephotograph". */
    private val requestCodeEdit = 11011
    /**
     * Empty until initData. It is both the shown image and the bytes that savePhoto writes.
     */
    private var photo = ByteArray(0)
    private var fromLanguage: Language = Language.ENGLISH
    private var toLanguage: Language = Language.CHINESE
    /**
     * Analytics tag sent with every translation event. It is "menu_photo_tra" when the caller gave
     * none.
     */
    private var source = ""
    /**
     * Filled only by a translation result. Until then both texts are empty, and copy and share
     * refuse with a toast.
     */
    private var fromText = ""
    private var toText = ""

    override fun getLayoutId(): Int = R.layout.activity_photo

    override fun initView() {
    }

    override fun initData() {
        // A missing extra leaves an empty array, which then decodes to no bitmap and gives the
        // request no image data.
        photo = intent.getByteArrayExtra(EXTRA_PHOTO) ?: ByteArray(0)
        // Missing or non-Language extras fall back to English as the source and Chinese as the
        // target.
        fromLanguage = intent.getSerializableExtra(EXTRA_FROM_LANGUAGE) as Language? ?: Language.ENGLISH
        toLanguage = intent.getSerializableExtra(EXTRA_TO_LANGUAGE) as Language? ?: Language.CHINESE
        source = intent.getStringExtra(EXTRA_FROM) ?: "menu_photo_tra"
        // decodeByteArray returns null for empty or undecodable bytes, and the ImageView then
        // shows nothing.
        findViewById<ImageView>(R.id.iv_photo).setImageBitmap(BitmapFactory.decodeByteArray(photo, 0, photo.size))
        // Translation starts as soon as the data is read, with no user action.
        translatePhoto()
    }

    override fun initListener() {
        findViewById<View>(R.id.iv_close).setOnClickListener {
            Tracker.onClick(it)
            finish()
        }
        findViewById<View>(R.id.tv_export).setOnClickListener {
            Tracker.onClick(it)
            // The dialog reports which action was chosen: 0 copies, 1 saves the photo, and any
            // other value shares.
            PhotoExportDialog(this).apply {
                setExportCallback { which ->
                    when (which) {
                        0 -> copyTranslation()
                        1 -> savePhoto()
                        else -> shareTranslation()
                    }
                }
            }.show()
        }
        findViewById<View>(R.id.tv_edit).setOnClickListener {
            Tracker.onClick(it)
            // The current texts and languages go to the edit screen; its result comes back in
            // onActivityResult under requestCodeEdit.
            AnalyticsManager.getInstance().jumpHelper.gotoTextEdit(requestCodeEdit, fromText, toText, fromLanguage, toLanguage)
        }
    }

    // 识别并翻译照片上的文字，结果按行拼接
    private fun translatePhoto() {
        // Shown here and hidden by whichever of the two callbacks runs.
        showLoading()
        val parameters = OcrTranslateParameters.Builder().source("translate_ai").from(fromLanguage).to(toLanguage).build()
        // The photo goes as Base64 without line breaks, together with a listener whose callbacks
        // deliver the result or the error code.
        b.a(Base64.encodeToString(photo, Base64.NO_WRAP), object : OcrTranslateListener {
            override fun onResult(result: OCRTranslateResult, input: String?, requestId: String?) {
                // View updates are posted to the main thread whatever thread the callback arrives
                // on.
                runOnUiThread {
                    hideLoading()
                    // Each recognised region becomes one line. For example, regions "Hello" and
                    // "World" give "Hello\nWorld", and their translations are joined the same way.
                    fromText = result.resRegions.joinToString("\n") { it.context }
                    toText = result.resRegions.joinToString("\n") { it.tranContent }
                    findViewById<TextView>(R.id.tv_from).text = fromText
                    findViewById<TextView>(R.id.tv_to).text = toText
                    // The texts are still shown even when empty, but an empty translation gets a
                    // toast and no success event.
                    if (TextUtils.isEmpty(toText)) {
                        ToastUtil.showToast(getString(R.string.string_no_translate))
                        return@runOnUiThread
                    }
                    AnalyticsManager.getInstance().reportTrialEvent("tr_success", source)
                }
            }

            override fun onError(code: TranslateErrorCode?, requestId: String?) {
                runOnUiThread {
                    hideLoading()
                    // The failure event carries the error's code as text, and the user sees the
                    // error's message.
                    AnalyticsManager.getInstance().reportPayEvent("tr_fail", source, code?.code.toString())
                    ToastUtil.showToast(code?.message.toString())
                }
            }
        }, parameters, this, "photo_translate")
    }

    private fun copyTranslation() {
        if (TextUtils.isEmpty(toText)) {
            ToastUtil.showToast(getString(R.string.string_translate_fail))
            return
        }
        val clipboardManager = getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
        // Copies only the translation, never the recognised source text.
        clipboardManager.setPrimaryClip(ClipData.newPlainText("label", toText))
        ToastUtil.showToast(getString(R.string.string_copy_success))
    }

    // 照片存入相册
    private fun savePhoto() {
        val values = ContentValues().apply {
            // The file name is made unique by the current milliseconds, as in
            // photo_translate_<millis>.jpg.
            put(MediaStore.Images.Media.DISPLAY_NAME, "photo_translate_${System.currentTimeMillis()}.jpg")
            put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg")
        }
        // insert returns null when the row can't be created; that case and a failed stream both
        // end in the system-error toast.
        val uri = contentResolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values)
        val out = uri?.let { contentResolver.openOutputStream(it) }
        if (out == null) {
            ToastUtil.showToast(getString(R.string.string_system_error))
            return
        }
        // use closes the stream after the bytes are written unchanged.
        out.use { it.write(photo) }
        ToastUtil.showToast(getString(R.string.string_save_success))
    }

    private fun shareTranslation() {
        if (TextUtils.isEmpty(toText)) {
            ToastUtil.showToast(getString(R.string.string_translate_fail))
            return
        }
        // Plain-text share of the translation, offered through a chooser titled with the export
        // string.
        val intent = Intent(Intent.ACTION_SEND).apply {
            type = "text/plain"
            putExtra(Intent.EXTRA_TEXT, toText)
        }
        startActivity(Intent.createChooser(intent, getString(R.string.string_export)))
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // "重拍" on the text edit screen: back to the camera.
        if (requestCode == requestCodeEdit && resultCode == Activity.RESULT_OK) {
            finish()
        }
    }
}
