/*
 * Shows the tool groups in a vertical list linked to a tab bar, with an auto-advancing banner
 * pager above them for non-VIP users. initViews builds both adapters and calls loadTools, which
 * fills the list and adds one tab per group. setupListeners then wires the list and tabs so each
 * follows the other, using the tab tag "recycler" to stop the two from triggering each other in a
 * loop. onVisible loads the banners, builds the indicator dots and starts a Timer. The Timer's
 * task posts a message every 5 s to bannerHandler, which moves the pager on the handler's thread;
 * the page listener then moves the dots.
 */
package app.tools

import android.os.Handler
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import com.ansen.shape.AnsenImageView
import com.ansen.shape.AnsenRelativeLayout
import com.ansen.shape.AnsenTextView
import com.bytedance.applog.tracker.Tracker
import com.google.android.material.tabs.TabLayout
import com.lib.wd.bean.BaseBean
import com.lib.wd.bean.UserData
import com.lib.wd.bean.newBean.FunctionBean
import com.lib.wd.util.DisplayHelper
import com.lib.wd.util.ToastUtil
import com.lib.wd.util.log.KLog
import com.tools.R
import analytics.AnalyticsManager
import app.ui.dialog.BaseFragment
import callback.ClickCallback
import banner.BannerAdapter
import java.util.Timer
import java.util.TimerTask

/**
 * 功能页面Fragment
 */
class ToolsFragment : BaseFragment() {

    /**
     * Assigned in initViews; setupListeners reads it, so initViews must have run first or the
     * lateinit access throws.
     */
    lateinit var mAdapter: ToolGroupAdapter
    private var callback: ClickCallback? = null
    var currentBanner = 0
    /**
     * Cancelled and set to null in onDestroy or when the view is gone; startBannerTimer creates a
     * fresh Timer when it finds null, because a cancelled Timer cannot schedule again.
     */
    var bannerTimer: Timer? = Timer()
    val bannerWhat = 4097
    /**
     * Held so startBannerTimer can cancel the previous task; otherwise every onVisible would add
     * another 5 s task and the banner would advance faster.
     */
    private var bannerTask: BannerTask? = null

    var bannerAdapter: BannerAdapter? = null

    val tools: MutableList<FunctionBean> = mutableListOf()
    /**
     * While true, timer ticks leave the pager where it is.
     */
    private var paused: Boolean = false

    override fun onDestroyView() {
        super.onDestroyView()
    }


    /**
     * Runs on the Timer's background thread, so it only sends a message; the view work happens in
     * bannerHandler.
     */
    inner class BannerTask(private val handler: Handler) : TimerTask() {
        override fun run() {
            handler.sendEmptyMessage(bannerWhat)
        }
    }


    // Advances the banner pager; stops the timer once the view is gone
    private val bannerHandler: Handler = Handler { msg ->
        val bannerViewPager = view?.findViewById<ViewPager>(R.id.vp_banner)
        bannerViewPager?.let {
            if (!paused) {
                currentBanner = it.currentItem
                // Returns before the modulo when the adapter holds no banners.
                if (bannerAdapter?.count == 0) return@Handler false
                // Wraps around, e.g. with 3 banners on item 2: (2 + 1) % 3 = 0, back to the first.
                currentBanner = (currentBanner + 1) % (bannerAdapter?.count?:0)
                it.setCurrentItem(currentBanner)
            }
        } ?: run {
            // view is null once the fragment's view is destroyed, so the timer stops itself
            // instead of ticking with nothing to move.
            bannerTimer?.cancel()
            bannerTimer = null
        }
        true
    }



    override fun setupListeners() {
        requireView().findViewById<AnsenTextView>(R.id.tv_search).setOnClickListener { onSearchClick(it) }
        mAdapter.setOnItemClickListener { data ->
            onToolClicked(data)
        }
        bannerAdapter?.setOnItemClickListener(RechargeAction)
        // Page selection moves the dot indicator, whether swiped or advanced by the timer.
        requireView().findViewById<ViewPager>(R.id.vp_banner).addOnPageChangeListener(object : ViewPager.SimpleOnPageChangeListener() {
            override fun onPageSelected(position: Int) = updateDots(position)
        })
        requireView().findViewById<RecyclerView>(R.id.rv_tools).addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                super.onScrollStateChanged(recyclerView, newState)
                // When scrolling stops, the tab at the first visible position is selected, e.g.
                // position 2 selects tab 2.
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    val layoutManager = recyclerView.layoutManager as? LinearLayoutManager
                    // An empty list gives -1, and getTabAt returns null for that, so nothing is
                    // selected.
                    val firstVisibleItemPosition = layoutManager?.findFirstVisibleItemPosition()?:0
                    val tab = requireView().findViewById<TabLayout>(R.id.tablayout).getTabAt(firstVisibleItemPosition)
                    // select() on a tab that is already selected calls onTabReselected, so setting
                    // the tag here would leave it stale and swallow the next real tap on that tab.
                    if (tab?.isSelected==true) {
                        return
                    }
                    // Marks the selection as coming from the scroll so onTabSelected does not
                    // scroll the list back.
                    tab?.tag = "recycler"
                    tab?.select()
                }
            }
        })

        requireView().findViewById<TabLayout>(R.id.tablayout).addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
            override fun onTabSelected(tab: TabLayout.Tab?) {
                KLog.d("kdoe", "tablayout---${tab?.tag}")
                // Clears the marker and skips scrolling, since the list is already at this group.
                if (tab?.tag == "recycler") {
                    tab?.tag = ""
                    return
                }
                val layoutManager = requireView().findViewById<RecyclerView>(R.id.rv_tools).layoutManager as? LinearLayoutManager
                // Offset 0 puts the group at the top; tab positions match because loadTools adds
                // tabs in the same order as the groups it passes to setGroups.
                layoutManager?.scrollToPositionWithOffset(tab?.position?:0, 0)
            }

            override fun onTabUnselected(tab: TabLayout.Tab?) {

            }

            override fun onTabReselected(tab: TabLayout.Tab?) {

            }
        })
    }

    private fun onSearchClick(view: View) {
        Tracker.onClick(view)
        // This local list shadows the field; it collects the tools from every group into one list
        // for the search screen.
        val tools: MutableList<FunctionBean> = mutableListOf()
        if (this.tools.isNotEmpty()) {
            this.tools.forEach { functionBean ->
                tools.addAll(functionBean.tools)
            }
            AnalyticsManager.getInstance().jumpHelper.gotoSearchTool(tools)
        }else{
            // With no groups loaded, the user sees a "no data" toast instead.
            ToastUtil.showToast("暂无数据")
        }
    }

    fun setCallback(callback: ClickCallback) {
        this.callback = callback
    }

    override fun initViews() {
        val rvFunction = requireView().findViewById<RecyclerView>(R.id.rv_tools)
        val layoutManager = LinearLayoutManager(rvFunction!!.context)
        rvFunction.setLayoutManager(layoutManager)
        mAdapter = ToolGroupAdapter()
        rvFunction.setAdapter(mAdapter)
        bannerAdapter = BannerAdapter()
        requireView().findViewById<ViewPager>(R.id.vp_banner).adapter = bannerAdapter
        loadTools()
    }

    override fun onDestroy() {
        super.onDestroy()
        bannerTimer?.cancel()
        bannerTimer = null
    }

    private fun loadBanners() {
        // VIP users get the banner area hidden and no timer started.
        val vip: Boolean = UserData.isVip()
        if (vip) {
            requireView().findViewById<AnsenRelativeLayout>(R.id.rl_banner).visibility = View.GONE
            return
        }
        requireView().findViewById<AnsenRelativeLayout>(R.id.rl_banner).visibility = View.VISIBLE
        val userData: UserData = UserData.getInstance()
        val bannerEntities = userData.frontpages
        // With no banner entries, the area stays visible but no dots are made and no timer starts.
        if (bannerEntities.isNotEmpty()) {
            val picUrls: MutableList<String?> = mutableListOf()
            for (entity in bannerEntities) {
                picUrls.add(entity.picUrl)
            }
            bannerAdapter?.setData(picUrls)
            createDots(bannerEntities.size)
            // The dots start on the first banner; the pager's page listener moves them after.
            updateDots(0)
            startBannerTimer()
        }

    }

    /**
     * Runs on every visible event, so a change in VIP status or banner data shows up on return.
     */
    override fun onVisible() {
        loadBanners()
    }

    /**
     * An index outside the dot count leaves every dot unselected.
     */
    fun updateDots(index: Int) {
        val dotsLayout = requireView().findViewById<LinearLayout>(R.id.dotsLayout)
        val count = dotsLayout.childCount
        for (i in 0 until count) {
            val dot = requireView().findViewById<LinearLayout>(R.id.dotsLayout).getChildAt(i) as ImageView
            if (i == index) {
                dot.background = resources.getDrawable(R.drawable.item_image_bg)
            } else {
                dot.background = resources.getDrawable(R.drawable.item_image_bg_unselect)
            }
        }
    }


    fun loadTools() {
        // Cleared before refilling so the group list is not doubled.
        tools.clear()
        val allToolList: List<FunctionBean> = AnalyticsManager.getInstance().userConfig.homeTool.getAllToolList()
        tools.addAll(allToolList)
        mAdapter.setGroups(tools)
        for (bean in tools) {
            val tabTitle = bean.title
            val newTab = requireView().findViewById<TabLayout>(R.id.tablayout).newTab()
            val tab = newTab.setText(tabTitle)
            requireView().findViewById<TabLayout>(R.id.tablayout).addTab(tab)
        }
    }

    private fun startBannerTimer() {
        if (bannerTimer == null) {
            bannerTimer = Timer()
        }
        bannerTask?.cancel()
        bannerTask = BannerTask(bannerHandler)
        // The first tick comes after 5000 ms, then one every 5000 ms.
        bannerTimer?.schedule(bannerTask, 5000, 5000)
    }


    /**
     * Ignores the position it receives: a click on any banner opens recharge with the same entry
     * tag.
     */
    private object RechargeAction : (Int) -> Unit {
        override fun invoke(vipType: Int) {
            AnalyticsManager.getInstance().jumpHelper.gotoRecharge("vip_entry_4")
        }
    }


    private fun createDots(count: Int) {
        // Old dots are removed first so the dot count matches the current number of banners.
        requireView().findViewById<LinearLayout>(R.id.dotsLayout).removeAllViews()
        for (i in 0 until count) {
            val dot = AnsenImageView(requireContext(), null)
            dot.background = resources.getDrawable(R.drawable.item_image_bg_unselect)
            val size: Int = DisplayHelper.dp2px(requireContext(), 7)
            val layoutParams = ViewGroup.LayoutParams(size, size)
            dot.setLayoutParams(layoutParams)
            dot.setPaddingRelative(5, 5, 5, 5)
            val params: LinearLayout.LayoutParams = LinearLayout.LayoutParams(DisplayHelper.dp2px(requireContext(), 7), DisplayHelper.dp2px(requireContext(), 7))
            // These margins are raw pixels, while the dot size is converted from 7 dp.
            params.leftMargin = 6
            params.rightMargin = 6
            requireView().findViewById<LinearLayout>(R.id.dotsLayout).addView(dot, params)
        }
    }



    override fun getLayoutId(): Int {
        return R.layout.fragment_tools
    }

    private fun onToolClicked(bean: BaseBean) {
        // The cast throws ClassCastException if the adapter passes any other BaseBean.
        val data = bean as FunctionBean
        AnalyticsManager.getInstance().setFunctionBean(data)
        // The selected bean is stored first so the callback's handler can read it; with no
        // callback set, the click only stores the bean.
        callback?.onClick(24)
    }
}
