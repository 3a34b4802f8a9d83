/*
 * Runs a camera screen that captures document photos or picks gallery images, stores each one as
 * JPEG bytes in the shared UserData byteList, and then opens the scan screen through
 * presenter.jump().gotoScanActivity. The tab list comes in through the Intent built by start, is
 * copied into presenter.tabList in initData, and the selected tab's code decides what a new photo
 * does. With "more_take" the screen keeps collecting photos and shows a thumbnail, the two-photo
 * document codes count photos up to maxPhotoCount, and any other code goes to scanning after a
 * single photo. Camera results arrive on CameraPreview.Callback and single gallery picks in
 * onActivityResult, and both pass through handleCapturedBitmap. The camera opens in onResume and
 * closes in onPause, and the chosen source and target languages are passed on with every jump.
 */
package com.pelvitix

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.ansen.shape.AnsenImageView
import com.ansen.shape.AnsenLinearLayout
import com.ansen.shape.AnsenTextView
import com.bumptech.glide.Glide
import com.bytedance.applog.tracker.Tracker
import com.lib.wd.base.BaseMvpActivity
import com.lib.wd.bean.IntentListP
import com.lib.wd.bean.LanguageBean
import com.lib.wd.bean.RemainFreeTranslationTimesBean
import com.lib.wd.bean.UserData
import com.lib.wd.bean.newBean.TabTextBean
import com.lib.wd.util.ToastUtil
import com.lib.wd.util.Util
import com.lib.wd.util.log.KLog
import com.lib.wd.view.CameraPreview
import com.opensource.svgaplayer.SVGADrawable
import com.opensource.svgaplayer.SVGAImageView
import com.opensource.svgaplayer.SVGAParser
import com.opensource.svgaplayer.SVGAVideoEntity

import dialogs.LanguageDialog

import com.opensource.svgaplayer.SVGACallback

import java.io.ByteArrayOutputStream
import java.io.File
import java.net.URL

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

import language.Language

import mvp.MorePresenter
import mvp.MoreView
import mvp.TabAdapter

/**
 * Implements MoreView, so setTranslateVisible, resetPhotoPreview, showFreeTimes and showScanTip
 * are the calls through which the presenter and this class update the screen.
 */
class MoreActivity : BaseMvpActivity<MoreView, MorePresenter>(), MoreView {
    private lateinit var layoutManager: LinearLayoutManager
    private var adapter: TabAdapter? = null
    /**
     * Time in milliseconds of the last accepted shutter press. It starts at 0, so the first press
     * always passes the 2000 ms check.
     */
    private var lastClickTime: Long = 0
    /**
     * True from takePhoto until onPhoto or onFailed arrives. While it is true, presses are ignored
     * until 5000 ms have passed since lastClickTime, and after that the flag is treated as stale.
     */
    private var capturing: Boolean = false
    /**
     * Sent with the gallery chooser and compared in onActivityResult to recognise that chooser's
     * result.
     */
    private val requestCode = 1001
    /**
     * The source and target pair starts as English to Chinese. The exchange button swaps it, the
     * language dialog changes it, and every gotoScanActivity call passes it on.
     */
    private var fromLanguage = Language.ENGLISH
    private var toLanguage = Language.CHINESE

    //语言列表
    private val fromLanguageList = arrayListOf<Language>()
    /**
     * Filled in initData from Language.languages with the first entry removed, so the target
     * choices are one fewer than the source choices.
     */
    private val toLanguageList = arrayListOf<Language>()

    /**
     * 最多拍照的张数
     */
    private var maxPhotoCount = 10

    /**
     * 目前拍的第几张照片
     */
    private var currentPhotoIndex = 1

    override fun getLayoutId() = R.layout.activity_more

    override fun createPresenter(): MorePresenter {
        return MorePresenter(this)
    }

    /**
     * Wires every click handler and the camera callback. It relies on the views of
     * R.layout.activity_more.
     */
    override fun initListener() {
        findViewById<ImageView>(R.id.iv_query).setOnClickListener {
            Tracker.onClick(it)
            loadSvgaTip()
        }
        findViewById<AnsenImageView>(R.id.iv_flashlight).setOnClickListener {
            Tracker.onClick(it)
            findViewById<CameraPreview>(R.id.cameraView).toggleFlashlight()
        }
        findViewById<ImageView>(R.id.iv_take).setOnClickListener {
            Tracker.onClick(it)
            // Example: a press is accepted at 10,000 ms and no result has arrived. A press at
            // 13,000 ms returns here. A press at 16,000 ms clears capturing, and because 6,000 ms
            // is more than 2,000 ms it goes on to the checks below.
            if (capturing) {
                if (System.currentTimeMillis() - lastClickTime < 5000) {
                    return@setOnClickListener
                }
                capturing = false
            }

            val currentClickTime = System.currentTimeMillis()
            // This throttle applies even after a capture has finished: a press within 2000 ms of
            // the last accepted press only shows the "too fast" toast.
            if (currentClickTime - lastClickTime <= 2000) {
                ToastUtil.showToast("点击速度过快")
                return@setOnClickListener
            }
            //最多只能拍maxPhotoCount张
            if (UserData.getInstance().byteList.size >= maxPhotoCount) {
                ToastUtil.showToast("最多只能拍${maxPhotoCount}张图片")
                return@setOnClickListener
            }
            // The flag is set before takePhoto so that a second press arriving before the callback
            // is blocked. lastClickTime is updated only for accepted presses.
            capturing = true
            findViewById<CameraPreview>(R.id.cameraView).takePhoto()
            lastClickTime = currentClickTime
        }
        findViewById<CameraPreview>(R.id.cameraView).setCallback(object : CameraPreview.Callback {
            override fun onFlashlight(isCaptureMode: Boolean) {
                // The callback may run off the main thread, so the view update is posted to
                // Dispatchers.Main.
                GlobalScope.launch(Dispatchers.Main) {
                    findViewById<AnsenImageView>(R.id.iv_flashlight).isSelected = isCaptureMode
                }
            }

            override fun onPhoto(bitmap: Bitmap?) {
                // Cleared at once, outside the coroutine, so the shutter unblocks even before the
                // main-thread work below runs.
                capturing = false
                GlobalScope.launch(Dispatchers.Main) {
                    KLog.d("zhaoqt", "bitmap---" + bitmap)
                    // A null bitmap skips compress, so an empty byte array is still appended to
                    // byteList.
                    ByteArrayOutputStream().apply {
                        bitmap?.compress(Bitmap.CompressFormat.JPEG, 100, this)
                    }.toByteArray().also {
                        UserData.getInstance().byteList.add(it)
                    }
                    // The bytes are already in byteList before routing. A false result means the
                    // tab does not handle the photo itself, so the screen goes straight to
                    // scanning with what has been collected.
                    val selectedTab = findSelectedTab(presenter.tabList)
                    if (!handleCapturedBitmap(selectedTab, bitmap)) {
                        presenter.jump().gotoScanActivity(
                            presenter.type?.code ?: "",
                            fromLanguage,
                            toLanguage
                        )
                        finish()
                    }
                }
            }

            override fun onFailed() {
                // Only clears the busy flag. No toast or retry is shown.
                GlobalScope.launch(Dispatchers.Main) {
                    capturing = false
                }
            }

        })
        findViewById<ImageView>(R.id.iv_close).setOnClickListener {
            Tracker.onClick(it)
            finish()
        }
        // The photo area and the thumbnail below both lead to openPhotoPicker, which can also act
        // as "continue to scan".
        findViewById<RelativeLayout>(R.id.rl_photo).setOnClickListener {
            Tracker.onClick(it)
            openPhotoPicker()
        }
        findViewById<ImageView>(R.id.iv_photo).setOnClickListener {
            Tracker.onClick(it)
            openPhotoPicker()
        }
        findViewById<RelativeLayout>(R.id.rl_from).setOnClickListener {
            Tracker.onClick(it)
            // Type 1 selects the source list and type 2 the target list. The dialog hands the type
            // back in LanguageBean.type, which decides the field it updates.
            showLanguagePicker(1)
        }
        findViewById<RelativeLayout>(R.id.rl_to).setOnClickListener {
            Tracker.onClick(it)
            showLanguagePicker(2)
        }
        findViewById<RelativeLayout>(R.id.rl_exchange).setOnClickListener {
            Tracker.onClick(it)
            // Swaps the pair through a temporary variable and then refreshes both labels.
            val change = fromLanguage
            fromLanguage = toLanguage
            toLanguage = change
            updateLanguageLabels()
        }
        // Tapping the playing tip stops it and hides it until the help icon is pressed again.
        findViewById<SVGAImageView>(R.id.svga_tip).setOnClickListener {
            Tracker.onClick(it)
            findViewById<SVGAImageView>(R.id.svga_tip).stopAnimation()
            findViewById<SVGAImageView>(R.id.svga_tip).visibility = View.GONE
        }
    }

    /**
     * Returns true when the selected tab has dealt with the photo, either by staying on screen or
     * by having already navigated, and false to let the caller open the scan screen. Example for
     * id_card_scan, where maxPhotoCount is 2: the first photo finds index 1, which is not 2, so
     * the index becomes 2 and the tip shows "2/2" with the back-side image. The second photo finds
     * index 2, which equals 2, so the screen jumps to scanning and finishes.
     */
    private fun handleCapturedBitmap(selectedTab: TabTextBean?, bitmap: Bitmap?): Boolean {
        when (selectedTab?.code) {
            "more_take" -> {
                showPhotoThumbnail(bitmap)
                return true
            }
            "driving_license_scan",
            "id_card_scan",
            "house_card_scan",
            "person_book_scan",
            "vehicle_license" -> {
                // This compares the photo count, not byteList.size, so it counts photos taken
                // since the last isInit reset of showScanTip.
                if (currentPhotoIndex == maxPhotoCount) {
                    //拍照完成
                    presenter.jump().gotoScanActivity(
                        presenter.type?.code ?: "",
                        fromLanguage,
                        toLanguage
                    )
                    finish()
                } else {
                    // The index is raised before showScanTip, and isInit is false so that the
                    // stored first photo survives and the counter and reference image show the
                    // next photo.
                    currentPhotoIndex++
                    showScanTip(selectedTab!!, false)
                }
                return true
            }
            else -> return false
        }
    }

    /**
     * Does nothing for a null or recycled bitmap. Otherwise it shows the bitmap and a counter
     * equal to the number of stored images, not to the number taken with the camera.
     */
    private fun showPhotoThumbnail(bitmap: Bitmap?) {
        if (bitmap == null || bitmap.isRecycled) {
            return
        }
        Glide.with(this)
            .load(bitmap)
            .into(findViewById<ImageView>(R.id.iv_photo))
        findViewById<AnsenTextView>(R.id.tv_photo_num).text =
            UserData.getInstance().byteList.size.toString()
        findViewById<AnsenTextView>(R.id.tv_photo_num).visibility = View.VISIBLE
        findViewById<ImageView>(R.id.iv_into).visibility = View.VISIBLE
    }

    private fun findSelectedTab(tabList: List<TabTextBean>): TabTextBean? {
        // The last tab flagged with isSelect == 1 wins, and the result is null when no tab is
        // flagged.
        return tabList.lastOrNull { it.isSelect == 1 }
    }

    /**
     * Opens the system image chooser. With "more_take" and at least one stored photo, it skips the
     * chooser and moves on to scanning.
     */
    private fun openPhotoPicker() {
        val selectTab = findSelectedTab(presenter.tabList)
        //已有拍的照片且当前是more_take，点击直接去扫描
        if (UserData.getInstance().byteList.size > 0 && selectTab?.code == "more_take") {
            presenter.jump().gotoScanActivity(
                presenter.type?.code ?: "",
                fromLanguage,
                toLanguage
            )
            finish()
            return
        }
        val intent = Intent(Intent.ACTION_GET_CONTENT)
        intent.type = "image/*"
        // Multiple selection is requested only for "more_take". Every other tab asks for a single
        // image.
        if ("more_take" == selectTab?.code) {
            intent.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, true)

        } else {
            intent.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, false)
        }
        // The result comes back in onActivityResult under requestCode.
        startActivityForResult(Intent.createChooser(intent, "Select Pictures"), requestCode)
    }

    /**
     * Shows ll_safety when any tab in the list, not only the selected one, has the code
     * "id_card_scan".
     */
    private fun updateSafetyVisibility(list: List<TabTextBean>) {
        var hasIdCard = false
        for (tab in list) {
            KLog.d("zhaoqt", tab.toString())
            if (tab.code == "id_card_scan") {
                hasIdCard = true
            }
        }
        findViewById<LinearLayout>(R.id.ll_safety).visibility =
            if (hasIdCard) View.VISIBLE else View.GONE
    }

    private fun updateLanguageLabels() {
        // Displays each Language's name property as it is.
        findViewById<TextView>(R.id.tv_from).text = fromLanguage.name
        findViewById<TextView>(R.id.tv_to).text = toLanguage.name
    }

    /**
     * Uses the same JPEG quality-100 encoding as camera photos in onPhoto, so picked and captured
     * images are stored alike.
     */
    private fun bitmapToBytes(bitmap: Bitmap): ByteArray {
        val byteArrayOutputStream = ByteArrayOutputStream()
        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, byteArrayOutputStream)
        return byteArrayOutputStream.toByteArray()
    }

    /**
     * Inside apply, layoutManager and adapter refer to the RecyclerView's properties. The also
     * blocks copy the same objects into this activity's fields through this@MoreActivity.
     */
    override fun initView() {
        findViewById<RecyclerView>(R.id.rv_tab).apply {
            // 设置布局管理器
            layoutManager =
                LinearLayoutManager(this@MoreActivity, LinearLayoutManager.HORIZONTAL, false).also {
                    this@MoreActivity.layoutManager = it
                }
            // 初始化Adapter并设置给RecyclerView
            adapter = TabAdapter(presenter).also {
                this@MoreActivity.adapter = it
            }
        }
    }

    /**
     * Must run after initView, because it fills the adapter that initView created.
     */
    override fun initData() {
        // A new camera session starts with no earlier photos: crops of a scan that never reached
        // its result screen stay in the shared list.
        UserData.getInstance().byteList.clear()
        // When selectPos is missing it defaults to 0, and that index is used for selection, the
        // tip, the translate panel and scrolling.
        val listIntent = intent.getSerializableExtra(tabListKey) as? IntentListP

        presenter.tabList.addAll(listIntent?.tabList ?: arrayListOf())
        // Only the starting tab is flagged here, and findSelectedTab later reads this flag.
        presenter.tabList[listIntent?.selectPos ?: 0].isSelect = 1

        // The translate panel is shown only when the starting tab is "photo_translate".
        setTranslateVisible(presenter.tabList[listIntent?.selectPos ?: 0].code == "photo_translate")
        updateSafetyVisibility(presenter.tabList)
        // With isInit true, the two-photo codes reset the counter to 1 and clear stored photos.
        showScanTip(presenter.tabList[listIntent?.selectPos ?: 0], true)
        adapter?.setData(presenter.tabList)
        presenter.saveTabs(presenter.tabList)

        findViewById<RecyclerView>(R.id.rv_tab).scrollToPosition(listIntent?.selectPos ?: 0)

        fromLanguageList.addAll(Language.languages)
        toLanguageList.addAll(Language.languages)
        // Removes the first language from the target choices only.
        toLanguageList.removeAt(0)
        updateLanguageLabels()

        // Free usage is loaded only for users who are not VIP. The presenter then delivers it
        // through showFreeTimes.
        if (!UserData.isVip()) {
            presenter.loadFreeTimes()
        }
    }

    override fun onPause() {
        //关闭相机
        findViewById<CameraPreview>(R.id.cameraView).closeCamera()
        super.onPause()
    }

    override fun onResume() {
        super.onResume()
        //打开相机
        findViewById<CameraPreview>(R.id.cameraView).openCamera(this)
        // If the shared list is empty on return, the thumbnail and counter are reset to their
        // placeholder state.
        if (UserData.getInstance().byteList.isEmpty()) {
            resetPhotoPreview()
        }
    }

    override fun setTranslateVisible(visible: Boolean) {
        findViewById<AnsenLinearLayout>(R.id.ll_translate).visibility =
            if (visible) View.VISIBLE else View.GONE
    }

    /**
     * Also part of MoreView, so the presenter can discard the collected photos and restore the
     * placeholder icon.
     */
    override fun resetPhotoPreview() {
        //清除原来拍的照片
        UserData.getInstance().byteList.clear()
        Glide.with(this)
            .load(R.mipmap.icon_photo_list)
            .into(findViewById<ImageView>(R.id.iv_photo))
        findViewById<AnsenTextView>(R.id.tv_photo_num).visibility = View.GONE
        findViewById<ImageView>(R.id.iv_into).visibility = View.GONE
    }

    override fun showFreeTimes(it: RemainFreeTranslationTimesBean) {
        // Shows the presenter-supplied freeDesc text unchanged.
        findViewById<TextView>(R.id.tv_free).text = it.freeDesc
    }

    /**
     * Handles only this screen's chooser result with RESULT_OK. A cancelled chooser changes
     * nothing.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == this.requestCode && resultCode == Activity.RESULT_OK) {
            // The multi-pick path never calls handleCapturedBitmap and stays on screen. Example:
            // with a limit of 10 and 8 stored, picking 4 adds 2, then the toast appears and the
            // thumbnail shows the count 10.
            if (data?.clipData != null) {
                var bitmap: Bitmap? = null
                // 处理多个图片
                for (i in 0 until data.clipData!!.itemCount) {
                    // Picks past the photo limit are left out, as the camera refuses them.
                    if (UserData.getInstance().byteList.size >= maxPhotoCount) {
                        ToastUtil.showToast("最多只能拍${maxPhotoCount}张图片")
                        break
                    }
                    val imageUri = data.clipData!!.getItemAt(i).uri
                    bitmap = Util.compressBitmap(this, imageUri)
                    // One image that fails to decode ends the whole result handling: images added
                    // earlier remain stored, but the thumbnail is not updated.
                    if (bitmap == null) {
                        return
                    }
                    UserData.getInstance().byteList.add(bitmapToBytes(bitmap))
                }
                // The thumbnail shows the last image decoded in the loop.
                showPhotoThumbnail(bitmap)
            } else {
                // 处理单张图片
                val imageUri = data?.data
                // A single pick is not checked against maxPhotoCount. It is stored and then routed
                // exactly like a camera photo.
                val bitmap = Util.compressBitmap(this, imageUri)
                if (bitmap == null) {
                    return
                }
                UserData.getInstance().byteList.add(bitmapToBytes(bitmap))
                if (handleCapturedBitmap(findSelectedTab(presenter.tabList), bitmap)) {
                    return
                }
                presenter.jump().gotoScanActivity(
                    presenter.type?.code ?: "",
                    fromLanguage,
                    toLanguage
                )
                finish()
            }
        }
    }


    /**
     * Sets up the guide overlay for a tab code: reference frame image, title text and, for
     * multi-photo documents, the "current/max" counter. Codes that are not listed hide the overlay
     * and leave maxPhotoCount unchanged.
     */
    override fun showScanTip(it: TabTextBean, isInit: Boolean) {
        // The help icon appears only when the tab has a non-empty svgaUrl.
        findViewById<ImageView>(R.id.iv_query).visibility =
            if (TextUtils.isEmpty(it.svgaUrl)) View.GONE else View.VISIBLE
        when (it.code) {
            "driving_license_scan",
            "vehicle_license", "house_card_scan", "person_book_scan" -> {
                findViewById<RelativeLayout>(R.id.rl_refer).visibility = View.VISIBLE
                findViewById<TextView>(R.id.tv_num).visibility = View.VISIBLE
                // These codes need two photos. When isInit is true the counter restarts at 1 and
                // stored photos are dropped, and when it is false they are kept.
                maxPhotoCount = 2
                if (isInit){
                    currentPhotoIndex = 1
                    UserData.getInstance().byteList.clear()
                }
                findViewById<TextView>(R.id.tv_num).text =
                    "${currentPhotoIndex}/${maxPhotoCount}"
                findViewById<TextView>(R.id.tv_title_first).visibility = View.VISIBLE
                findViewById<TextView>(R.id.tv_title_first).text = "请将${it.content}置于方框内拍摄"
                Glide.with(this)
                    .load(R.mipmap.icon_other_refer_bg)
                    .into(findViewById<ImageView>(R.id.iv_refer))
            }
            "single_id_card_scan" -> {
                findViewById<RelativeLayout>(R.id.rl_refer).visibility = View.VISIBLE
                findViewById<TextView>(R.id.tv_num).visibility = View.GONE
                findViewById<TextView>(R.id.tv_title_first).visibility = View.VISIBLE
                findViewById<TextView>(R.id.tv_title_first).text = "请将人像面对准线框"
                Glide.with(this)
                    .load(R.mipmap.icon_id_card_zheng)
                    .into(findViewById<ImageView>(R.id.iv_refer))
            }
            "id_card_scan" -> {
                findViewById<RelativeLayout>(R.id.rl_refer).visibility = View.VISIBLE
                findViewById<TextView>(R.id.tv_num).visibility = View.VISIBLE
                maxPhotoCount = 2
                if (isInit){
                    currentPhotoIndex = 1
                    UserData.getInstance().byteList.clear()
                }
                findViewById<TextView>(R.id.tv_num).text =
                    "${currentPhotoIndex}/${maxPhotoCount}"
                findViewById<TextView>(R.id.tv_title_first).visibility = View.VISIBLE
                findViewById<TextView>(R.id.tv_title_first).text = "请将人像面对准线框"
                // The first photo shows the front-side reference and any later photo shows the
                // back side.
                if (currentPhotoIndex == 1)
                    Glide.with(this)
                        .load(R.mipmap.icon_id_card_zheng)
                        .into(findViewById<ImageView>(R.id.iv_refer))
                else
                    Glide.with(this)
                        .load(R.mipmap.icon_id_card_bei)
                        .into(findViewById<ImageView>(R.id.iv_refer))
            }
            "bank_card_scan" -> {
                findViewById<RelativeLayout>(R.id.rl_refer).visibility = View.VISIBLE
                findViewById<TextView>(R.id.tv_num).visibility = View.GONE
                findViewById<TextView>(R.id.tv_title_first).visibility = View.VISIBLE
                findViewById<TextView>(R.id.tv_title_first).text = "请将银行卡置于方框内拍摄"
                Glide.with(this)
                    .load(R.mipmap.icon_bank_refer_bg)
                    .into(findViewById<ImageView>(R.id.iv_refer))
            }
            "business_license_scan" -> {
                findViewById<RelativeLayout>(R.id.rl_refer).visibility = View.VISIBLE
                findViewById<TextView>(R.id.tv_num).visibility = View.GONE
                findViewById<TextView>(R.id.tv_title_first).visibility = View.VISIBLE
                findViewById<TextView>(R.id.tv_title_first).text = "请将${it.content}置于方框内拍摄"
                Glide.with(this)
                    .load(R.mipmap.icon_other_refer_bg)
                    .into(findViewById<ImageView>(R.id.iv_refer))
            }

            "passport_scan",
            "all_scan" -> {
                findViewById<RelativeLayout>(R.id.rl_refer).visibility = View.VISIBLE
                findViewById<TextView>(R.id.tv_num).visibility = View.GONE
                findViewById<TextView>(R.id.tv_title_first).visibility = View.VISIBLE
                findViewById<TextView>(R.id.tv_title_first).text = "请将要拍摄的文件置于方框内拍摄"
                Glide.with(this)
                    .load(R.mipmap.icon_other_refer_bg)
                    .into(findViewById<ImageView>(R.id.iv_refer))
            }
            else -> {
                // Tabs without a guide hide only the frame. The title and counter keep whatever
                // state they had.
                findViewById<RelativeLayout>(R.id.rl_refer).visibility = View.GONE
            }
        }

    }

    /**
     * Reads svgaUrl from presenter.type, not from the tab list. An empty URL hides the help icon
     * instead of showing an animation.
     */
    private fun loadSvgaTip() {
        val selectTab = presenter.type
        val url = selectTab?.svgaUrl
        if (TextUtils.isEmpty(url)) {
            //没svga提示
            findViewById<ImageView>(R.id.iv_query).visibility = View.GONE
            return
        }
        findViewById<SVGAImageView>(R.id.svga_tip).visibility = View.VISIBLE
        // The file is downloaded and decoded asynchronously. On success the animation plays and
        // stops itself when finished. On error nothing happens, so svga_tip stays visible without
        // content until it is tapped.
        SVGAParser(this@MoreActivity).decodeFromURL(
            URL(url),
            object : com.opensource.svgaplayer.SVGAParser.ParseCompletion {
                override fun onComplete(videoItem: SVGAVideoEntity) {
                    val drawable = SVGADrawable(videoItem)
                    findViewById<SVGAImageView>(R.id.svga_tip).setImageDrawable(drawable)
                    findViewById<SVGAImageView>(R.id.svga_tip).startAnimation()
                    findViewById<SVGAImageView>(R.id.svga_tip).setCallback(object :
                        SVGACallback {
                        override fun onFinished() {
                            findViewById<SVGAImageView>(R.id.svga_tip).stopAnimation()
                        }

                        override fun onPause() {
                        }

                        override fun onStep(frame: Int, percentage: Double) {
                        }

                    })
                }

                override fun onError() {
                }
            },
            object : com.opensource.svgaplayer.SVGAParser.PlayCallback {
                override fun onPlay(file: List<File>) {
                }
            }
        )
    }

    /**
     * Gives the dialog a fresh list copied from the source or target choices, according to type.
     */
    private fun showLanguagePicker(type: Int) {
        val list = arrayListOf<Language>()
        if (type == 1) {
            list.addAll(fromLanguageList)
        } else {
            list.addAll(toLanguageList)
        }

        LanguageDialog(list).apply {
            setType(type)
            // Each picked item is cast to LanguageBean, and its type decides whether the source or
            // the target language changes.
            setOnClick {
                (it as LanguageBean).also { bean ->
                    if (bean.type == 1) {
                        fromLanguage = bean.language
                    } else {
                        toLanguage = bean.language
                    }
                    updateLanguageLabels()
                }
            }
        }.also {
            it.show(supportFragmentManager, "language_text")
        }
    }


    override fun onDestroy() {
        // Collected photos are dropped when the screen is destroyed, so they do not carry over to
        // the next session.
        UserData.getInstance().byteList.clear()
        super.onDestroy()
    }


    companion object {
        val tabListKey = "tab_list_p"
        /**
         * Packs the tabs and the starting position into an IntentListP under tabListKey with an
         * empty first list, and initData reads them back.
         */
        fun start(context: Context, tabList: List<TabTextBean>, selectPos: Int) {
            context.startActivity(
                Intent(
                    context,
                    MoreActivity::class.java
                ).apply { putExtra(tabListKey, IntentListP(arrayListOf(), tabList, selectPos)) })
        }
    }

}
