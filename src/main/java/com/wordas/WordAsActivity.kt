package com.wordas

import android.content.Context
import android.content.Intent
import android.view.LayoutInflater
import android.widget.LinearLayout
import android.widget.TextView
import analytics.AnalyticsManager
import com.bytedance.applog.tracker.Tracker
import com.lib.wd.base.BaseActivity
import com.lib.wd.bean.newBean.FunctionBean
import com.main.wd.R

/**
 * 文件处理: the screen of a function that needs no camera. It shows the function and its tools,
 * the one of the given type selected.
 */
class WordAsActivity : BaseActivity() {

    var type: String = ""

    override fun getLayoutId(): Int {
        return R.layout.activity_word_as
    }

    override fun initView() {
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
        val function = findFunction(type) ?: return
        setTitleText(findViewById(R.id.title), function.title)
        val toolsLayout = findViewById<LinearLayout>(R.id.ll_tools)
        for (tab in function.toolList) {
            val item = LayoutInflater.from(this).inflate(R.layout.item_word_as_tool, toolsLayout, false) as TextView
            item.text = tab.content
            item.isSelected = tab.code == type
            toolsLayout.addView(item)
        }
    }

    /**
     * The function whose tools hold the type: the one last chosen, else one of the user config's.
     */
    private fun findFunction(type: String): FunctionBean? {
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
        return candidates.firstOrNull { function -> function?.toolList?.any { it.code == type } == true }
    }

    companion object {
        const val EXTRA_TYPE = "type"

        fun start(context: Context, type: String) {
            context.startActivity(Intent(context, WordAsActivity::class.java).putExtra(EXTRA_TYPE, type))
        }
    }
}
