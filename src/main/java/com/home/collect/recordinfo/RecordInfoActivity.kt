/*
 * Shows one saved translation record passed in through the launching intent and lets the user copy
 * the translation, play its audio, open a preview, and bookmark or unbookmark it. initData hands
 * the record to the presenter, and the click handlers later read it back from the presenter
 * instead of from the intent. The bookmark icon follows the presenter callbacks onCollectSuccess
 * and onCollectCancelled. One VoicePlayer is created on the first play, reused for later plays,
 * and stopped in onDestroy.
 */
package com.home.collect.recordinfo

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.text.TextUtils
import android.view.View
import analytics.AnalyticsManager
import com.home.R
import com.lib.wd.base.BaseMvpActivity
import com.lib.wd.bean.RecordBean
import com.lib.wd.util.ToastUtil
import com.lib.wd.util.log.KLog
import android.widget.ImageView
import android.widget.TextView
import xc.RecordPresenter
import xc.RecordView
import app.voice.VoicePlayer

class RecordInfoActivity : BaseMvpActivity<RecordView, RecordPresenter>(), RecordView {
    companion object{

        /**
         * start stores the record under this extra key and initData reads it back, so both must
         * use this same key.
         */
        val recordDataKey = "record_data"

        fun start(context: Context, record: RecordBean) {
            context.startActivity(Intent(context, RecordInfoActivity::class.java).apply {
                putExtra(recordDataKey, record)
            })
        }
    }

    private var audioPlayer: VoicePlayer?=null
    /**
     * These getters run findViewById on every access and keep no reference, so they work only
     * after the layout from getLayoutId has been set.
     */
    private val title_top get() = findViewById<View>(R.id.title_top)
    private val tv_from get() = findViewById<TextView>(R.id.tv_from)
    private val tv_to get() = findViewById<TextView>(R.id.tv_to)
    private val iv_sound get() = findViewById<ImageView>(R.id.iv_sound)
    private val iv_like get() = findViewById<View>(R.id.iv_like)
    private val iv_copy get() = findViewById<View>(R.id.iv_copy)
    private val iv_preview get() = findViewById<View>(R.id.iv_preview)

    override fun getLayoutId(): Int {
        return R.layout.acitivty_record_info
    }

    override fun initData() {
        setTitleText(title_top, getString(R.string.string_translate_record_detail))
        setTitleLeftIcon(title_top, R.mipmap.icon_back)

        // If the extra is missing, the screen shows an error toast and closes before the presenter
        // receives any record.
        val record: RecordBean? = intent.getParcelableExtra(recordDataKey)
        if (record == null) {
            ToastUtil.showToast(this.getString(R.string.string_system_error))
            finish()
            return
        }
        presenter.setRecord(record)
        tv_from.text = record.originalText
        tv_to.text = record.translatedText
        // The play icon is hidden when the record has no audio URL; for example, a null or empty
        // contentUrl gives GONE.
        iv_sound.visibility=if(TextUtils.isEmpty(record.contentUrl)) View.GONE else View.VISIBLE
        // A bookmark value of 1 shows the icon as selected, and any other value shows it
        // unselected.
        iv_like.isSelected=record.bookmark==1
    }

    override fun createPresenter(): RecordPresenter {
        return RecordPresenter(this)
    }

    override fun initListener() {
        iv_copy.setOnClickListener {
            val clipboardManager = getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
            // Only the translated text of the presenter's record goes to the clipboard, under a
            // fixed label.
            val clipData = ClipData.newPlainText("label", presenter.getRecord()?.translatedText)
            clipboardManager.setPrimaryClip(clipData)
            ToastUtil.showToast(getString(R.string.string_copy_success))
        }
        iv_sound.setOnClickListener {
            playSound()
        }
        getTitleLeftView(title_top)?.setOnClickListener {
            finish()
        }
        iv_preview.setOnClickListener {
            AnalyticsManager.getInstance().jumpHelper.gotoPreviewText(presenter.getRecord()!!)
        }
        iv_like.setOnClickListener {
            // The icon is not toggled here. Its state changes only in onCollectSuccess or
            // onCollectCancelled, so a failed request leaves it as it was.
            if(iv_like.isSelected){
                presenter.cancelCollect()
            }else {
                presenter.collect()
            }
        }

    }

    override fun initView() {

    }

    fun playSound() {
        // The URL is taken from the record held by the presenter, so this depends on initData
        // having called setRecord.
        val url = presenter.getRecord()?.contentUrl.toString()
        if (TextUtils.isEmpty(url)) {
            return
        }
        if(audioPlayer==null){
            audioPlayer= VoicePlayer()
        }
        // Stop any sound that is still playing before starting the new one
        if (audioPlayer!!.isPlaying()) {
            audioPlayer!!.stop()
        }
        KLog.d("devlog", url)
        // The sound icon is passed to the player along with the URL and this context.
        audioPlayer!!.play(this, url, iv_sound)
    }

    override fun onCollectSuccess() {
        ToastUtil.showToast(getString(R.string.string_collect_success))
        iv_like.isSelected=true
    }

    override fun onCollectCancelled() {
        ToastUtil.showToast(getString(R.string.string_delete_collect_success))
        iv_like.isSelected=false
    }

    override fun onDestroy() {
        super.onDestroy()
        // Stops playback when the screen is destroyed, so audio does not keep playing after the
        // activity is gone.
        audioPlayer?.stop()
    }
}
