/*
 * Shows the result of a scan or recognition and lets the user save, copy, translate, re-run text
 * recognition on, or share it as an image, Excel, Word or PDF file. The images come as byte arrays
 * from the shared UserData byte list. The recognition results, scan type and title arrive as
 * intent extras written by start. initData picks the visible panels from the scan type, and the
 * tool grid's item ids route clicks to the save and share methods. Re-recognition is chained
 * through the presenter, which reports back to showResult one image at a time. Leaving by back, by
 * the top-left button or by the exit dialog's confirm clears the shared byte list.
 */
package com.velsania

import android.animation.ValueAnimator
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.KeyEvent
import android.view.View
import android.widget.EditText
import android.widget.HorizontalScrollView
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import com.ansen.shape.AnsenEditText
import com.ansen.shape.AnsenLinearLayout
import com.ansen.shape.AnsenTextView
import com.bumptech.glide.Glide
import com.bytedance.applog.tracker.Tracker
import com.google.gson.Gson
import com.lib.wd.base.BaseMvpActivity
import com.lib.wd.bean.DocumentBean
import com.lib.wd.bean.IntentListP
import com.lib.wd.bean.ShareB
import com.lib.wd.bean.UserData
import com.lib.wd.bean.newBean.ContentToolBean
import com.lib.wd.bean.newBean.EditDialogBean
import com.lib.wd.bean.newBean.ScanCountBean
import com.lib.wd.bean.newBean.WordRecognitionP
import com.lib.wd.util.ToastUtil
import com.lib.wd.util.Util
import com.lib.wd.util.log.KLog
import com.lib.wd.view.ConfirmDialog
import com.lib.wd.view.CustomImageView
import org.apache.poi.xwpf.usermodel.XWPFDocument
import java.io.ByteArrayOutputStream
import java.io.FileInputStream
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import kotlin.math.roundToInt
import scan.RecognitionPresenter
import scan.RecognitionResultAdapter
import scan.RecognitionView
import scan.TableAdapter
import scan.ToolAdapter
import dialogs.EditDialog
import pager.ImagePagerAdapter
import analytics.AnalyticsManager
import pdf.PdfStreamWriter
import pdfelement.ImageElement
import pdfelement.Paragraph
import pdfelement.RgbColor
import pdfelement.Text
import pdfelement.TextAlignment
import pdffont.PdfFont
import pdffont.PdfFontFactory
import pdfgeom.PageFormat
import pdfimage.ImageSourceFactory
import pdflayout.PdfCreator
import prop.tree.LoadContext

/**
 * Acts as both the MVP host and the RecognitionView, so the presenter it creates reports
 * recognition back to showResult and onRequestError on this screen.
 */
class ContentActivity : BaseMvpActivity<RecognitionView, RecognitionPresenter>(), RecognitionView {
    private var editDialog: EditDialog? = null
    /**
     * Holds the decoded image only when the byte list has exactly one entry. In the multi-image
     * case it stays null and bitmaps is filled instead.
     */
    private var currentBitmap: Bitmap? = null
    private var confirmDialog: ConfirmDialog? = null
    /**
     * Holds the decoded images when there are two or more. The save, share and re-recognize paths
     * read index 0 from here before falling back to currentBitmap.
     */
    private val bitmaps: MutableList<Bitmap> = ArrayList()
    /**
     * expandContent records the content panel's height here before growing it, and collapseContent
     * animates back to this value.
     */
    private var savedHeight = 0 // 保存的初始高度
    private var currentHeight = 0 // 当前展开的高度
    /**
     * This is the text that copy, translate, Word and PDF export use. initData fills it per scan
     * type, and for the editable text panel the watcher overwrites it on every edit.
     */
    private var resultText = ""
    private var scanType = ""
    /**
     * Set only for table_orc, once the Excel data has been saved. shareExcel returns without doing
     * anything while it is empty.
     */
    private var excelPath = ""
    private var intentData: IntentListP? = null
    /**
     * initView overwrites this default: it is true only when no title extra was given and a
     * timestamp title was generated. Leaving then asks for confirmation first.
     */
    private var autoTitle = true
    private var toolAdapter: ToolAdapter? = null
    /**
     * Collects results during chained re-recognition. Its size is compared with the byte list size
     * to decide when the chain is done.
     */
    private var wordResults: MutableList<WordRecognitionP> = ArrayList()
    override fun createPresenter(): RecognitionPresenter {
        return RecognitionPresenter(this)
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_content
    }

    /**
     * Checks its input, then configures the view. It stops with a toast and finish when the byte
     * list is empty or the scan-type extra is missing. A data extra of another type only leaves
     * intentData null.
     */
    override fun initData() {
        val datas = UserData.getInstance().getByteList()
        if (datas.isEmpty()) {
            ToastUtil.showToast("系统错误")
            finish()
            return
        }

        val intentObj = intent.getSerializableExtra(EXTRA_DATA)
        intentData = if (intentObj is IntentListP) intentObj else null
        scanType = intent.getStringExtra(EXTRA_TYPE) ?: ""
        if (TextUtils.isEmpty(scanType)) {
            ToastUtil.showToast(this@ContentActivity.getString(R.string.string_system_error))
            finish()
            return
        }

        findViewById<LinearLayout>(R.id.ll_pdf_preview).setVisibility(View.GONE)
        // A single image goes to the single image view and several go to the pager. A size of 0
        // cannot reach here because of the early return above.
        when (datas.size) {
            1 -> {
                findViewById<ViewPager>(R.id.viewpager).setVisibility(View.GONE)
                findViewById<CustomImageView>(R.id.iv_photo).setVisibility(View.VISIBLE)
                val firstData = datas.get(0)
                // A zero-length first entry has nothing to decode, so it is treated as a system
                // error and the screen closes.
                if (firstData.size == 0) {
                    ToastUtil.showToast(this@ContentActivity.getString(R.string.string_system_error))
                    finish()
                    return
                }
                // BitmapFactory.decodeByteArray returns null for bytes it cannot decode, and
                // currentBitmap then stays null.
                currentBitmap = BitmapFactory.decodeByteArray(firstData, 0, firstData.size)
                Glide.with(this@ContentActivity).load(currentBitmap)
                    .into(findViewById<CustomImageView>(R.id.iv_photo))
            }

            else -> {
                findViewById<ViewPager>(R.id.viewpager).setVisibility(View.VISIBLE)
                findViewById<CustomImageView>(R.id.iv_photo).setVisibility(View.GONE)
                val adapter = ImagePagerAdapter()
                findViewById<ViewPager>(R.id.viewpager).setAdapter(adapter)
                for (temp in datas) {
                    val bitmap = BitmapFactory.decodeByteArray(temp, 0, temp.size)
                    bitmaps.add(bitmap)
                }
                // toMutableList hands the adapter a new list, so later changes to bitmaps do not
                // reach the pager.
                adapter.setBitmaps(bitmaps.toMutableList())
            }
        }

        // The grid gets one column per tool, so all tools share one row. With an empty list
        // toolAdapter stays null and the tool click handler in initListener is never attached.
        val tools: List<ContentToolBean> = presenter.toolsFor(scanType)
        if (tools.isNotEmpty()) {
            val rv = findViewById<RecyclerView>(R.id.rv_tools)
            rv.setLayoutManager(GridLayoutManager(rv.getContext(), tools.size))
            toolAdapter = ToolAdapter()
            rv.adapter = toolAdapter
            toolAdapter?.setItems(tools)
        }
        // The scan type decides which result panels are shown. Types not listed here keep the
        // layout's defaults apart from the image handling above.
        when (scanType) {
            "photo_repair" -> {
                findViewById<AnsenLinearLayout>(R.id.rl_photo_tool).setVisibility(View.VISIBLE)
                findViewById<AnsenTextView>(R.id.tv_repair).setSelected(true)
            }

            "photo_black_white" -> {
                findViewById<AnsenLinearLayout>(R.id.rl_photo_tool).setVisibility(View.VISIBLE)
                findViewById<AnsenTextView>(R.id.tv_repair).setSelected(true)
            }

            "hand_write", "more_take", "one_take" -> {
                findViewById<LinearLayout>(R.id.ll_word).setVisibility(View.VISIBLE)
                findViewById<HorizontalScrollView>(R.id.hsv_table).setVisibility(View.GONE)
                findViewById<TextView>(R.id.tv_title_first).setVisibility(View.VISIBLE)
                findViewById<AnsenEditText>(R.id.et_content).setVisibility(View.VISIBLE)
                findViewById<LinearLayout>(R.id.ll_recognition).setVisibility(View.GONE)
                findViewById<LinearLayout>(R.id.ll_recognition_one).setVisibility(View.GONE)
                // Each result contributes its lines through joinWords plus one extra break. For
                // example, results with lines "a","b" and "c" give "a \nb \n \nc \n \n".
                if (intentData != null && intentData!!.datas != null) {
                    for (temp in intentData!!.datas!!) {
                        resultText += (joinWords(temp) + " \n")
                    }
                }
                findViewById<AnsenEditText>(R.id.et_content).setText(resultText)
            }

            "single_id_card_scan", "bank_card_scan", "business_license_scan", "passport_scan", "all_scan" -> {
                findViewById<ViewPager>(R.id.viewpager).setVisibility(View.GONE)
                findViewById<CustomImageView>(R.id.iv_photo).setVisibility(View.GONE)
                findViewById<LinearLayout>(R.id.ll_pdf_preview).setVisibility(View.VISIBLE)
                val topData = datas.get(0)
                val topBitmap = BitmapFactory.decodeByteArray(topData, 0, topData.size)
                Glide.with(this@ContentActivity).load(topBitmap)
                    .into(findViewById<ImageView>(R.id.iv_top_photo))
                findViewById<View>(R.id.view_placeholder).setVisibility(View.GONE)
                findViewById<ImageView>(R.id.iv_bottom_photo).setVisibility(View.GONE)
            }

            "id_card_scan", "driving_license_scan", "person_book_scan", "house_card_scan" -> {
                findViewById<ViewPager>(R.id.viewpager).setVisibility(View.GONE)
                findViewById<CustomImageView>(R.id.iv_photo).setVisibility(View.GONE)
                findViewById<LinearLayout>(R.id.ll_pdf_preview).setVisibility(View.VISIBLE)
                val topData = datas.get(0)
                val topBitmap = BitmapFactory.decodeByteArray(topData, 0, topData.size)
                Glide.with(this@ContentActivity).load(topBitmap)
                    .into(findViewById<ImageView>(R.id.iv_top_photo))
                val bottomData = datas.get(1)
                val bottomBitmap = BitmapFactory.decodeByteArray(bottomData, 0, bottomData.size)
                Glide.with(this@ContentActivity).load(bottomBitmap)
                    .into(findViewById<ImageView>(R.id.iv_bottom_photo))
            }

            "logo_recognition", "all_recognition", "animal_recognition", "garden_stuff_recognition", "boany_recognition" -> {
                val recognition = intentData?.datas?.get(0)
                val result = recognition?.result
                findViewById<LinearLayout>(R.id.ll_word).setVisibility(View.GONE)
                findViewById<LinearLayout>(R.id.ll_recognition).setVisibility(View.VISIBLE)
                findViewById<LinearLayout>(R.id.ll_recognition_one).setVisibility(View.GONE)
                // A missing or empty result list counts as not recognised.
                if (result == null || result.isEmpty()) {
                    ToastUtil.showToast("未识别")
                    findViewById<EditText>(R.id.tv_recognition_content).setText("未识别")
                } else {
                    findViewById<RecyclerView>(R.id.rv_recognition).setLayoutManager(
                        LinearLayoutManager(
                            this@ContentActivity, RecyclerView.VERTICAL, false
                        )
                    )
                    findViewById<RecyclerView>(R.id.rv_recognition).setAdapter(
                        RecognitionResultAdapter(
                            result,
                            scanType
                        )
                    )
                    // toString turns a null description into the text "null", which the next check
                    // treats like empty, so the field keeps its previous text.
                    resultText = result[0]?.baike_info?.description.toString()
                    if (!TextUtils.isEmpty(resultText) && resultText != "null") {
                        findViewById<EditText>(R.id.tv_recognition_content).setText(resultText)
                    }
                }
            }

            "red_wine_recognition" -> {
                val recognition = intentData?.datas?.get(0)
                val resultOne = recognition?.resultOne
                findViewById<LinearLayout>(R.id.ll_word).setVisibility(View.GONE)
                findViewById<LinearLayout>(R.id.ll_recognition).setVisibility(View.GONE)
                findViewById<LinearLayout>(R.id.ll_recognition_one).setVisibility(View.VISIBLE)
                if (TextUtils.isEmpty(resultOne?.wineNameCn)) {
                    findViewById<AnsenTextView>(R.id.tv_recognition_one_name).setVisibility(View.GONE)
                    findViewById<AnsenTextView>(R.id.tv_recognition_one_content).setVisibility(View.GONE)
                    ToastUtil.showToast("未识别")
                } else {
                    findViewById<AnsenTextView>(R.id.tv_recognition_one_name).setText(resultOne?.wineNameCn)
                    if (TextUtils.isEmpty(resultOne?.classifyByColor) || resultOne?.hasdetail == 0) {
                        findViewById<AnsenTextView>(R.id.tv_recognition_one_content).setVisibility(
                            View.GONE
                        )
                    }
                    findViewById<AnsenTextView>(R.id.tv_recognition_one_content).setText(
                        resultOne?.classifyByColor
                    )
                    if (TextUtils.isEmpty(resultOne?.description) || resultOne?.hasdetail == 0) {
                        findViewById<EditText>(R.id.tv_recognition_one_desc).setVisibility(View.GONE)
                    }
                    resultText = resultOne?.description.toString()
                    findViewById<EditText>(R.id.tv_recognition_one_desc).setText(resultText)
                }
            }

            "currency_recognition" -> {
                val recognition = intentData?.datas?.get(0)
                val resultOne = recognition?.resultOne
                findViewById<LinearLayout>(R.id.ll_word).setVisibility(View.GONE)
                findViewById<LinearLayout>(R.id.ll_recognition).setVisibility(View.GONE)
                findViewById<LinearLayout>(R.id.ll_recognition_one).setVisibility(View.VISIBLE)
                if (TextUtils.isEmpty(resultOne?.currencyName)) {
                    findViewById<AnsenTextView>(R.id.tv_recognition_one_name).setVisibility(View.GONE)
                    findViewById<AnsenTextView>(R.id.tv_recognition_one_content).setVisibility(View.GONE)
                    ToastUtil.showToast("未识别")
                } else {
                    findViewById<AnsenTextView>(R.id.tv_recognition_one_name).setText(resultOne?.currencyName)
                    if (TextUtils.isEmpty(resultOne?.currencyDenomination) || resultOne?.hasdetail == 0) {
                        findViewById<AnsenTextView>(R.id.tv_recognition_one_content).setVisibility(
                            View.GONE
                        )
                    }
                    // The two values are joined with no separator, so denomination "100" and name
                    // "Yuan" give "100Yuan". A null part becomes the text "null".
                    resultText =
                        resultOne?.currencyDenomination.toString() + resultOne?.currencyName.toString()
                    findViewById<AnsenTextView>(R.id.tv_recognition_one_content).setText(resultText)
                }
            }

            "table_orc" -> {
                findViewById<LinearLayout>(R.id.ll_word).setVisibility(View.VISIBLE)
                findViewById<TextView>(R.id.tv_title_first).setVisibility(View.GONE)
                findViewById<AnsenEditText>(R.id.et_content).setVisibility(View.GONE)
                findViewById<HorizontalScrollView>(R.id.hsv_table).setVisibility(View.VISIBLE)
                findViewById<LinearLayout>(R.id.ll_recognition).setVisibility(View.GONE)
                findViewById<LinearLayout>(R.id.ll_recognition_one).setVisibility(View.GONE)

                val recognition = intentData?.datas?.get(0)
                if (TextUtils.isEmpty(recognition?.excel_file)) {
                    ToastUtil.showToast("未识别")
                    return
                }
                // The returned path is kept both for reading the table here and for shareExcel.
                excelPath = Util.saveExcel(this@ContentActivity, recognition?.excel_file)
                val data = Util.readExcelFile(excelPath)
                val rv = findViewById<RecyclerView>(R.id.rv_table)
                rv.setLayoutManager(LinearLayoutManager(this@ContentActivity))
                rv.setNestedScrollingEnabled(false)
                rv.setAdapter(TableAdapter(data))
            }

            "photo_translate" -> {
                // With no first result, oneData is null and toString stores the text "null".
                val oneData = intentData?.datas?.get(0)?.toString
                resultText = oneData.toString()
            }
        }
    }

    /**
     * Connects views to actions. Tool clicks are dispatched by the clicked bean's id string.
     */
    override fun initListener() {
        findViewById<AnsenEditText>(R.id.et_content).addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
            // Keeps resultText in step with user edits, so copy, translate and export use the
            // edited text.
            override fun afterTextChanged(s: Editable?) {
                resultText = s.toString()
            }
        })
        findViewById<ViewPager>(R.id.viewpager).addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrollStateChanged(state: Int) {
                // Only for the two photo types, and only once a swipe has settled, the tab
                // selection is synced to the page: page 0 selects repair and any other page
                // selects original.
                if ((scanType == "photo_repair" || scanType == "photo_black_white") && state == ViewPager.SCROLL_STATE_IDLE) {
                    if (findViewById<ViewPager>(R.id.viewpager).getCurrentItem() == 0) {
                        findViewById<AnsenTextView>(R.id.tv_repair).setSelected(true)
                        findViewById<AnsenTextView>(R.id.tv_original).setSelected(false)
                        findViewById<AnsenLinearLayout>(R.id.rl_photo_tool).requestLayout()
                    } else {
                        findViewById<AnsenTextView>(R.id.tv_repair).setSelected(false)
                        findViewById<AnsenTextView>(R.id.tv_original).setSelected(true)
                        findViewById<AnsenLinearLayout>(R.id.rl_photo_tool).requestLayout()
                    }
                }
            }

            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
            }

            override fun onPageSelected(position: Int) {
            }
        })
        findViewById<AnsenTextView>(R.id.tv_repair).setOnClickListener { view ->
            Tracker.onClick(
                view
            )
            // The repair tab maps to page 0 and the original tab to page 1, the same mapping the
            // page listener uses.
            findViewById<ViewPager>(R.id.viewpager).setCurrentItem(0)
        }
        findViewById<AnsenTextView>(R.id.tv_original).setOnClickListener { view ->
            Tracker.onClick(
                view
            )
            findViewById<ViewPager>(R.id.viewpager).setCurrentItem(1)
        }
        findViewById<LinearLayout>(R.id.ll_rename).setOnClickListener { view ->
            Tracker.onClick(
                view
            )
            showRenameDialog()
        }
        // Saving bundles the results, raw image bytes, type, title and time into a DocumentBean
        // and writes it as JSON named after the title. A non-empty return from saveTxt is shown as
        // a toast and keeps the screen open; an empty one counts as success.
        findViewById<AnsenTextView>(R.id.tv_confirm).setOnClickListener { view ->
            Tracker.onClick(
                view
            )
            // Missing results are stored as an empty list rather than null.
            val resultData = intentData?.datas ?: ArrayList()
            val byteList =
                UserData.getInstance().getByteList()
            val scanType: String = this@ContentActivity.scanType
            val title =
                findViewById<TextView>(R.id.et_name).text
                    .toString()
            val createTime = Util.timeStamp2Date(System.currentTimeMillis())
            val scanCountBean = ScanCountBean()
            val dataBean = DocumentBean(
                resultData, byteList,
                scanType, title, createTime, scanCountBean
            )
            val json = Gson().toJson(dataBean)
            val tip = Util.saveTxt(
                this@ContentActivity, json,
                findViewById<TextView>(R.id.et_name).text.toString()
            )
            if (!TextUtils.isEmpty(tip)) {
                ToastUtil.showToast(tip)
            } else {
                presenter.getRouter().gotoScanSuccess()
                this@ContentActivity.finish()
            }
        }
        // With a generated title the user must confirm first. Otherwise the shared bytes are
        // cleared and the screen closes at once.
        findViewById<View>(R.id.view_top_start).setOnClickListener { view ->
            Tracker.onClick(
                view
            )
            if (autoTitle) {
                showExitDialog()
            } else {
                UserData.getInstance().getByteList().clear()
                finish()
            }
        }
        findViewById<AnsenTextView>(R.id.tv_full_show).setOnClickListener { view ->
            Tracker.onClick(
                view
            )
            // The button's selected state marks the expanded state, because both animations set it
            // on every frame.
            if (findViewById<AnsenTextView>(R.id.tv_full_show).isSelected()) {
                collapseContent()
            } else {
                expandContent()
            }
        }
        // Runs only if initData created toolAdapter. Otherwise no tool reacts to clicks.
        toolAdapter?.setOnItemClickListener { t ->
            val bean = t as? ContentToolBean
            when (bean?.id) {
                "type_save" -> {
                    // Saving uses the first entry of bitmaps, or the one photo when there is one.
                    val bitmap = bitmaps.firstOrNull() ?: currentBitmap
                    if (bitmap != null) {
                        // A recycled bitmap cannot be compressed, so saving stops with a toast
                        // instead.
                        if (bitmap.isRecycled) {
                            ToastUtil.showToast("系统异常")
                            return@setOnItemClickListener
                        }
                        Util.saveImage(
                            bitmap,
                            this@ContentActivity,
                            findViewById<TextView>(R.id.et_name).text.toString() + ".jpg"
                        )
                        val tip = getString(R.string.string_save_success)
                        ToastUtil.showToast(tip)
                    }
                }

                "type_copy" -> {
                    // An empty text means nothing to copy, so a failure toast is shown instead.
                    if (TextUtils.isEmpty(resultText)) {
                        ToastUtil.showToast("复制失败")
                        return@setOnItemClickListener
                    }
                    Util.copyString(this@ContentActivity, resultText)
                }

                "type_translate" -> presenter.getRouter()
                    .gotoTextTranslate(resultText)

                "type_text" -> {
                    // Uses the same one-or-many rule as initData. One entry uses currentBitmap
                    // with "one_take"; more use bitmaps[0] with "more_take". Results come back to
                    // showResult, starting at index 0.
                    if (intentData != null) {
                        val bitmap =
                            if (UserData.getInstance().getByteList()
                                    .size == 1
                            ) currentBitmap else bitmaps[0]
                        val scanWay =
                            if (UserData.getInstance().getByteList()
                                    .size == 1
                            ) "one_take" else "more_take"
                        showLoading()
                        // A new run starts without the results of an earlier, failed one.
                        wordResults.clear()
                        presenter.recognize(bitmap, scanWay, 0)
                    }
                }

                "type_share" -> shareImage()

                "type_excel" -> shareExcel()

                "type_pdf" -> sharePdf()
                "type_word" -> shareWord()

                else -> {}
            }
        }
    }

    /**
     * Reads the whole Excel file into memory and shares the bytes under the title plus ".xlsx".
     */
    fun shareExcel() {
        if (TextUtils.isEmpty(excelPath)) {
            return
        }
        val fis = FileInputStream(excelPath)
        val bos = ByteArrayOutputStream()
        val buffer = ByteArray(1024)
        var len: Int
        // read returns -1 at the end of the file. Each pass writes only the len bytes actually
        // read, so a final partial chunk is not padded.
        while ((fis.read(buffer).also { len = it }) != -1) {
            bos.write(buffer, 0, len)
        }
        // 获取 byte[] 数据
        val excelBytes = bos.toByteArray()
        fis.close()
        bos.close()
        val b = ShareB()
        b.setTitle(findViewById<TextView>(R.id.et_name).text.toString() + ".xlsx")
        b.setContent("")
        b.setBytes(excelBytes)
        presenter.getRouter().share(b)
    }

    /**
     * Picks its image the same way as the save tool. It shares through AnalyticsManager's jump
     * helper, while the other share methods go through the presenter's router.
     */
    fun shareImage() {
        val bitmap = bitmaps.firstOrNull() ?: currentBitmap
        if (bitmap != null) {
            if (bitmap.isRecycled) {
                ToastUtil.showToast("系统异常")

                return
            }
            val b = ShareB()
            b.setTitle(findViewById<TextView>(R.id.et_name).text.toString() + ".jpg")
            b.setContent("")
            b.setBytes(bitmapToJpeg(bitmap))

            AnalyticsManager.getInstance().getJumpHelper().share(b)
        }
    }

    /**
     * Serializes the document into memory. Closing a ByteArrayOutputStream has no effect, so
     * toByteArray after close still returns the written data.
     */
    fun docxToBytes(document: XWPFDocument): ByteArray {
        val outputStream = ByteArrayOutputStream()
        document.write(outputStream)
        outputStream.close()
        return outputStream.toByteArray()
    }

    /**
     * Builds a one-paragraph document whose single run holds resultText, and shares it under the
     * title plus ".docx".
     */
    fun shareWord() {
        val document =
            XWPFDocument()
        val paragraph = document.createParagraph()
        paragraph.createRun().setText(resultText)
        val data = docxToBytes(document)
        val b = ShareB()
        b.setTitle(findViewById<TextView>(R.id.et_name).text.toString() + ".docx")
        b.setContent("")
        b.setBytes(data)
        presenter.getRouter().share(b)
    }

    /**
     * Builds the PDF in memory. Document scan types get one image element per byte-list entry,
     * text types get resultText as one centered paragraph, and other types get no added content.
     */
    fun sharePdf() {
        val outputStream = ByteArrayOutputStream()
        val pdfDoc = LoadContext(PdfStreamWriter(outputStream))
        val document =
            PdfCreator(pdfDoc, PageFormat.STANDARD, true)
        when (scanType) {
            "all_scan", "driving_license_scan", "single_id_card_scan", "id_card_scan", "bank_card_scan", "passport_scan", "business_license_scan", "house_card_scan", "person_book_scan", "vehicle_license", "photo_translate" -> {
                for (data in UserData.getInstance().getByteList()) {
                    val image = ImageSourceFactory.create(data)
                    document.add(ImageElement(image))
                }
            }

            "all_recognition", "animal_recognition", "hand_write", "more_take", "one_take", "boany_recognition" -> {
                // These font name and encoding strings select a CJK font so Chinese text can be
                // drawn.
                val font: PdfFont = PdfFontFactory.createFont(
                    "STSong-Light", "UniGB-UCS2-H"
                )
                KLog.d("jdoe", resultText)
                // Removes every character that is not an ASCII letter, a digit, a CJK ideograph
                // from U+4E00 to U+9FA5, or whitespace. For example, "Hi, 你好!" becomes "Hi 你好".
                val regex = "[^a-zA-Z0-9\\u4E00-\\u9FA5\\s]".toRegex()
                val cleanText = resultText.replace(regex, "")
                KLog.d("jdoe", cleanText)
                val text =
                    Text(cleanText).setFont(font)
                        .setFontSize(24f).setFontColor(RgbColor(0, 0, 0))
                val paragraph =
                    Paragraph(text)
                        .setTextAlignment(TextAlignment.CENTER)
                document.add(paragraph)
            }

            else -> {}
        }
        // The bytes are taken only after close, so the finished document is what gets shared.
        document.close()
        val b = ShareB()
        b.setTitle(findViewById<TextView>(R.id.et_name).text.toString() + ".pdf")
        b.setContent("")
        b.setBytes(outputStream.toByteArray())
        presenter.getRouter().share(b)
    }

    /**
     * The dialog is built on the first call, prefilled with the title at that moment, and reused
     * on later calls.
     */
    fun showRenameDialog() {
        if (editDialog == null) {
            val editDialogBean = EditDialogBean(
                "重命名",
                findViewById<TextView>(R.id.et_name).text
                    .toString(), "取消", "确定"
            )
            editDialog = EditDialog(this, editDialogBean)
            editDialog!!.setCallBack(object : EditDialog.EditDialogCallback {
                override fun onCancel(content: String) {
                    findViewById<TextView>(R.id.et_name).text = content
                }

                override fun onConfirm(content: String) {
                }
            })
        }
        if (editDialog != null) {
            editDialog!!.show()
        }
    }

    /**
     * With no title extra, the title becomes the current time formatted as yyyy-MM-dd HH:mm:ss in
     * the default locale. That sets autoTitle, so leaving asks for confirmation.
     */
    override fun initView() {
        val name = intent.getStringExtra(EXTRA_TITLE) ?: ""
        var title = name
        if (TextUtils.isEmpty(name)) {
            autoTitle = true
            val date = Date()
            val simpleDateFormat =
                SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault())
            title = simpleDateFormat.format(date)
        } else {

            autoTitle = false
        }
        findViewById<TextView>(R.id.et_name).text = title
    }

    /**
     * Compresses at quality 100. A null bitmap writes nothing, so the result is an empty array.
     */
    fun bitmapToJpeg(bitmap: Bitmap?): ByteArray {
        val baos = ByteArrayOutputStream()
        bitmap?.compress(Bitmap.CompressFormat.JPEG, 100, baos)
        return baos.toByteArray()
    }

    /**
     * Each success is appended to wordResults. When the count reaches the byte-list size, loading
     * ends and a new content screen opens with all results, the scan way and an empty title. For
     * example, with three images, results 0 and 1 each request the next one and result 2 ends the
     * chain.
     */
    override fun showResult(result: WordRecognitionP, scanWay: String, index: Int) {
        if (result.error_code == 0) {
            wordResults.add(result)
            if (wordResults.size == UserData.getInstance().getByteList()
                    .size
            ) {
                hideLoading()
                if (result.error_code == 0) {
                    presenter.getRouter().gotoContentActivity(wordResults, scanWay, "")
                    finish()
                }
                return
            }
            // Recognition runs one image at a time. Each success requests the next index (index
            // + 1), so images are handled strictly in order and never in parallel.
            presenter.recognize(bitmaps[index + 1], scanWay, index + 1)
        } else {
            // Error code 18 gets its own fixed toast, and other codes show the service's
            // error_msg. Either way the chain stops, and the partial wordResults stay until the
            // next run clears them.
            if (result.error_code == 18) {
                ToastUtil.showToast("系统正忙")
            } else {
                ToastUtil.showToast(result.error_msg)
            }
            hideLoading()
            KLog.d("jdoe", result.error_msg + " --- " + (result.error_code).toString())
        }
    }

    /**
     * A request failure ends the loading state and stops any recognition chain in progress.
     */
    override fun onRequestError() {
        hideLoading()
        ToastUtil.showToast("网络异常，请稍后重试")
    }

    /**
     * Appends each words entry followed by " \n", so lines "a","b" give "a \nb \n". A null result
     * or an empty list gives "".
     */
    fun joinWords(recognitionP: WordRecognitionP?): String {
        var result = ""
        if (recognitionP?.words_result != null && !recognitionP.words_result.isEmpty()) {
            for (temp in recognitionP.words_result) {
                result = result + temp.words + " \n"
            }
        }
        return result
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent): Boolean {
        // Back follows the same rule as the top-left button. A back that leaves clears the shared
        // byte list so the next session starts empty; other keys keep it.
        if (keyCode == KeyEvent.KEYCODE_BACK && autoTitle) {
            showExitDialog()
            return true
        }
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            UserData.getInstance().getByteList().clear()
        }
        return super.onKeyDown(keyCode, event)
    }

    /**
     * The dialog is built once. A dialog kept from an earlier call is dismissed before being shown
     * again. Only confirm clears the shared bytes and finishes; cancel leaves the screen as it is.
     */
    fun showExitDialog() {
        if (confirmDialog == null) {
            confirmDialog =
                ConfirmDialog.Builder().setTitle("提示").setMessage("您编辑的内容尚未保存，是否继续？")
                    .setCancelText("取消").setConfirmText("确定")
                    .setListener(object : ConfirmDialog.ConfirmListener {
                        override fun onCancel(v: View) {
                        }

                        override fun onConfirm(v: View) {
                            UserData.getInstance()
                                .getByteList().clear()
                            finish()
                        }
                    }).build()
        } else {
            confirmDialog!!.dismiss()
        }
        if (confirmDialog != null) {
            confirmDialog!!.show(supportFragmentManager, "confirm_edit_dialog")
        }
    }

    // 展开内容的方法
    fun expandContent() {
        // Grows the content panel over 500 ms from its current height to the display height minus
        // the title bar. The inner field or table grows by the same amount on top of a 300 dp
        // base. For example, at density 2 with start 800 and value 1000, the inner height is 600 +
        // 200 = 800 px.
        val startHeight = findViewById<AnsenLinearLayout>(R.id.ll_content).getHeight()
        savedHeight = startHeight
        val endHeight =
            windowManager.defaultDisplay.height - findViewById<LinearLayout>(R.id.layout_title)
                .getHeight()
        val animator =
            ValueAnimator.ofInt(startHeight, endHeight)
        animator.addUpdateListener { animation: ValueAnimator ->
            val value = animation.animatedValue as Int
            currentHeight = value
            val density = resources.displayMetrics.density
            if (scanType == "table_orc") {
                findViewById<HorizontalScrollView>(R.id.hsv_table).getLayoutParams().height =
                    (300 * density).roundToInt() + (value - startHeight)
                findViewById<HorizontalScrollView>(R.id.hsv_table).requestLayout()
            } else {
                findViewById<AnsenEditText>(R.id.et_content).getLayoutParams().height =
                    (300 * density).roundToInt() + (value - startHeight)
                findViewById<AnsenEditText>(R.id.et_content).requestLayout()
            }

            findViewById<AnsenLinearLayout>(R.id.ll_content).getLayoutParams().height = value
            findViewById<AnsenLinearLayout>(R.id.ll_content).requestLayout()
            findViewById<AnsenTextView>(R.id.tv_full_show).setSelected(true)
        }
        animator.setDuration(500) // 设置动画持续时间
        animator.start()
    }

    // 收起内容的方法
    fun collapseContent() {
        // Animates from the last expanded height back to savedHeight. The inner field or table is
        // reset straight to the 300 dp base on every frame.
        val startHeight = currentHeight
        val endHeight = savedHeight
        val animator =
            ValueAnimator.ofInt(startHeight, endHeight)
        animator.addUpdateListener { animation: ValueAnimator ->
            val value = animation.animatedValue as Int
            currentHeight = value
            val density = resources.displayMetrics.density
            // 每次值更新时，重新布局容器
            if (scanType == "table_orc") {
                findViewById<HorizontalScrollView>(R.id.hsv_table).getLayoutParams().height =
                    (300 * density).roundToInt()
                findViewById<HorizontalScrollView>(R.id.hsv_table).requestLayout()
            } else {
                findViewById<AnsenEditText>(R.id.et_content).getLayoutParams().height =
                    (300 * density).roundToInt()
                findViewById<AnsenEditText>(R.id.et_content).requestLayout()
            }

            findViewById<AnsenLinearLayout>(R.id.ll_content).getLayoutParams().height = value
            findViewById<AnsenLinearLayout>(R.id.ll_content).requestLayout()
            findViewById<AnsenTextView>(R.id.tv_full_show).setSelected(false)
        }
        animator.setDuration(500) // 设置动画持续时间
        animator.start()
    }

    /**
     * The three extra keys are private but exposed read-only, so callers can build the intent
     * themselves or use start.
     */
    companion object {
        private const val EXTRA_DATA = "content_p"
        private const val EXTRA_TYPE = "scan_type"
        private const val EXTRA_TITLE = "scan_title"
        val dataKey: String
            get() = EXTRA_DATA
        val titleKey: String
            get() = EXTRA_TITLE
        val typeKey: String
            get() = EXTRA_TYPE

        /**
         * Fills all three extras that initData and initView read. An empty type makes the screen
         * close at once, and an empty title makes it generate a timestamp title.
         */
        fun start(context: Context, data: IntentListP, type: String, title: String) {
            context.startActivity(
                Intent(context, ContentActivity::class.java).putExtra(dataKey, data)
                    .putExtra(typeKey, type)
                    .putExtra(titleKey, title)
            )
        }
    }
}
