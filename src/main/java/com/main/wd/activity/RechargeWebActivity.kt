/*
 * start() puts the page address and the entry name into the intent. initView appends the entry to
 * the address as the from query parameter and loads the result in an AgentWeb view inside
 * view_group. It also sets the title bar, whose back icon finishes the activity.
 */
package com.main.wd.activity

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import com.bytedance.applog.tracker.Tracker
import com.just.agentweb.AgentWeb
import com.lib.wd.base.BaseActivity
import com.main.wd.R

/**
 * The recharge page as a web page: the page address comes with the entry it was opened from, which
 * the page is told as its "from" query parameter.
 */
class RechargeWebActivity : BaseActivity() {

    companion object {
        const val URL_KEY = "recharge_url"
        const val FROM_KEY = "come_from"

        fun start(context: Context, url: String, from: String) {
            context.startActivity(
                Intent(context, RechargeWebActivity::class.java)
                    .putExtra(URL_KEY, url)
                    .putExtra(FROM_KEY, from)
            )
        }
    }

    override fun getLayoutId(): Int = R.layout.activity_web

    override fun onCreate(savedInstanceState: Bundle?) {
        // Set before super.onCreate, so it is already in place when the base class's onCreate
        // runs.
        setImmersive(false)
        super.onCreate(savedInstanceState)
    }

    override fun initView() {
        // A missing extra becomes empty text, so parse never receives null. appendQueryParameter
        // encodes the value and keeps any existing query: page?a=1 with entry home gives
        // page?a=1&from=home.
        val url = Uri.parse(intent.getStringExtra(URL_KEY) ?: "").buildUpon()
            .appendQueryParameter("from", intent.getStringExtra(FROM_KEY) ?: "")
            .build().toString()
        AgentWeb.with(this)
            .setAgentWebParent(findViewById<LinearLayout>(R.id.view_group), LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT))
            .useDefaultIndicator()
            .createAgentWeb()
            .ready()
            .go(url)
        val title = findViewById<View>(R.id.in_title)
        setTitleText(title, getString(R.string.recharge_title))
        setTitleLeftIcon(title, R.mipmap.icon_back)
    }

    override fun initListener() {
        getTitleLeftView(findViewById(R.id.in_title)).setOnClickListener {
            Tracker.onClick(it)
            finish()
        }
    }
}
