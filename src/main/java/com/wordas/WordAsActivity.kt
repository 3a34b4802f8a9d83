/*
 * Shows one function's tools as tappable labels, lets the user pick a PDF or image for the tapped
 * tool, and saves the converted output as a document. initView reads type, and initData finds the
 * FunctionBean whose tools include that type and adds one label per tool. A tap stores the tool
 * name and sets the conversion type on the presenter, then opens a picker. onActivityResult copies
 * the picked file into the cache and starts the PDF or image path. showResult takes the result
 * URLs, and showFile is then called once per downloaded file; it asks for the next file until all
 * have arrived and then saves them. urls and files carry that progress between the callbacks.
 */
package com.wordas

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.view.LayoutInflater
import android.widget.LinearLayout
import android.widget.TextView
import analytics.AnalyticsManager
import com.bytedance.applog.tracker.Tracker
import com.google.gson.Gson
import com.aliyun.docmind_api20220711.models.GetDocumentConvertResultResponseBody
import com.lib.wd.base.BaseMvpActivity
import com.lib.wd.bean.DocumentBean
import com.lib.wd.bean.newBean.FunctionBean
import com.lib.wd.bean.newBean.ScanCountBean
import com.lib.wd.util.ToastUtil
import com.lib.wd.util.Util
import com.main.wd.R
import java.io.File
import talrotor.DocumentConvertPresenter
import talrotor.DocumentConvertView

/**
 * 文件处理: the screen of a function that needs no camera. It shows the function and its tools,
 * the one of the given type selected. A tapped tool converts a picked PDF or image through
 * DocumentConvertPresenter and saves the converted file as a document.
 */
class WordAsActivity : BaseMvpActivity<DocumentConvertView, DocumentConvertPresenter>(), DocumentConvertView {

    /**
     * Read from the Intent in initView, and initData uses it to find the function and mark the
     * matching tool selected.
     */
    var type: String = ""

    /** The name of the tool last tapped, the start of the saved document's title. */
    private var tool: String = ""

    /** The converted files' addresses, downloaded one after another, and the files so far. */
    private var urls: List<String> = emptyList()
    /**
     * Cleared on each result, so files.size is also the index of the next URL to download.
     */
    private val files: MutableList<ByteArray> = ArrayList()

    override fun createPresenter() = DocumentConvertPresenter(this)

    override fun getLayoutId(): Int {
        return R.layout.activity_word_as
    }

    override fun initView() {
        // An empty type selects no tool unless some tool's code is empty.
        type = intent.getStringExtra(EXTRA_TYPE) ?: ""
        setTitleLeftIcon(findViewById(R.id.title), R.mipmap.icon_back)
    }

    override fun initListener() {
        getTitleLeftView(findViewById(R.id.title)).setOnClickListener {
            Tracker.onClick(it)
            finish()
        }
    }

    override fun initData() {
        // If no function holds the type, the screen keeps no title and no tools.
        val function = findFunction(type) ?: return
        setTitleText(findViewById(R.id.title), function.title)
        val toolsLayout = findViewById<LinearLayout>(R.id.ll_tools)
        for (tab in function.toolList) {
            val item = LayoutInflater.from(this).inflate(R.layout.item_word_as_tool, toolsLayout, false) as TextView
            item.text = tab.content
            item.isSelected = tab.code == type
            item.setOnClickListener {
                Tracker.onClick(it)
                tool = tab.content
                // The conversion type is kept on the presenter; onActivityResult and showFile read
                // it back from there.
                presenter.setConversionType(tab.code)
                val pick = Intent(Intent.ACTION_GET_CONTENT).setType(if (tab.code.startsWith("pdf")) "application/pdf" else "image/*")
                startActivityForResult(Intent.createChooser(pick, tab.content), REQUEST_PICK)
            }
            toolsLayout.addView(item)
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        val uri = data?.data
        // Cancelled picks, other request codes and results with no URI are ignored.
        if (requestCode != REQUEST_PICK || resultCode != Activity.RESULT_OK || uri == null) return
        val pdf = presenter.getConversionType().startsWith("pdf")
        // The extension follows the conversion type, giving names such as convert_<millis>.pdf or
        // convert_<millis>.jpg.
        val file = File(cacheDir, "convert_" + System.currentTimeMillis() + if (pdf) ".pdf" else ".jpg")
        // The picked content is copied into the cache first because the presenter is given a file
        // path; use closes both streams.
        contentResolver.openInputStream(uri)?.use { input -> file.outputStream().use { input.copyTo(it) } }
        // Hidden by showError, by a failed showResult, or once the last file reaches showFile.
        showLoading()
        if (pdf) {
            // A PDF goes up by path and name, and an image by path together with this context,
            // each after the presenter's quota check.
            presenter.checkQuotaThenUpload(file.path, file.name)
        } else {
            presenter.checkQuotaThenFetchToken(this, file.path)
        }
    }

    override fun showResult(response: GetDocumentConvertResultResponseBody) = runOnUiThread {
        // Entries without a URL are dropped, and missing data gives an empty list.
        urls = response.data?.mapNotNull { it.url } ?: emptyList()
        files.clear()
        // A result counts only with status "Success" and at least one URL. Only the first download
        // is started here; showFile asks for the rest.
        if (response.status == "Success" && urls.isNotEmpty()) {
            presenter.downloadFile(urls[0])
        } else {
            hideLoading()
            ToastUtil.showToast("转换失败")
        }
    }

    /**
     * Only hides the loading spinner; no message is shown here.
     */
    override fun showError() = runOnUiThread { hideLoading() }

    /**
     * Saves the converted files (PDF转图片: one a page) as a document of the conversion's type,
     * listed in the document tab.
     */
    override fun showFile(bytes: ByteArray) {
        // With 3 URLs, the first file makes size 1, so urls[1] is fetched, then urls[2]; the third
        // file makes size 3, and saving begins.
        files.add(bytes)
        if (files.size < urls.size) {
            presenter.downloadFile(urls[files.size])
            return
        }
        hideLoading()
        val now = System.currentTimeMillis()
        val name = tool + "_" + now
        // files is copied into a new list, so a later clear does not empty the saved document. The
        // title is the tool name, an underscore and the current milliseconds.
        val document = DocumentBean(ArrayList(), ArrayList(files), presenter.getConversionType(), name, Util.timeStamp2Date(now), ScanCountBean())
        val tip = Util.saveTxt(this, Gson().toJson(document), name)
        // An empty returned string leads to the success screen; any other string is shown as a
        // toast.
        if (tip.isEmpty()) {
            presenter.getRouter().gotoScanSuccess()
        } else {
            ToastUtil.showToast(tip)
        }
    }

    /**
     * The function whose tools hold the type: the one last chosen, else one of the user config's.
     */
    private fun findFunction(type: String): FunctionBean? {
        // The search order is the function chosen last, then the three top and bottom tools, then
        // every group's tools. Null entries are allowed.
        val candidates = ArrayList<FunctionBean?>()
        candidates.add(AnalyticsManager.getInstance().functionBean)
        val homeTool = AnalyticsManager.getInstance().userConfig?.homeTool
        if (homeTool != null) {
            candidates.add(homeTool.firstTopTool)
            candidates.add(homeTool.secondTopTool)
            candidates.add(homeTool.firstBottomTool)
            for (group in homeTool.getAllToolList()) {
                candidates.addAll(group.tools)
            }
        }
        // Returns the first candidate with a tool whose code equals type. A null candidate or null
        // toolList doesn't match, and no match gives null.
        return candidates.firstOrNull { function -> function?.toolList?.any { it.code == type } == true }
    }

    companion object {
        const val EXTRA_TYPE = "type"
        private const val REQUEST_PICK = 2001

        fun start(context: Context, type: String) {
            context.startActivity(Intent(context, WordAsActivity::class.java).putExtra(EXTRA_TYPE, type))
        }
    }
}
