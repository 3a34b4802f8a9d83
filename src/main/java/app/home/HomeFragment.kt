/*
 * Home screen. It shows a title bar with collect and VIP actions, a four-column grid of tools,
 * fixed tiles for the translation features and an auto-rotating banner that only non-VIP users
 * see. Some clicks navigate through presenter.router(). Others go to the host as numeric codes
 * through the ClickCallback set by setActionListener. For the banner, loadBanners copies
 * UserData's frontpages into presenter.banners(), passes their picture URLs to BannerAdapter,
 * builds one indicator dot per banner and schedules CarouselTask on a java.util.Timer. Every 5 s
 * the task posts to the handler, which advances the ViewPager unless the user is touching it. Each
 * page change re-highlights the dots. The timer is stopped in onDestroy, or by the handler once
 * the fragment's view is gone.
 */
package app.home

import android.graphics.Color
import android.os.Handler
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import analytics.AnalyticsManager
import app.ui.dialog.BaseMvpFragment
import com.ansen.shape.AnsenImageView
import com.ansen.shape.AnsenRelativeLayout
import com.home.R
import com.lib.wd.bean.UserData
import com.lib.wd.bean.newBean.FunctionBean
import com.lib.wd.util.DisplayHelper
import com.lib.wd.util.GlideEngine
import callback.ClickCallback
import banner.BannerAdapter
import java.util.Timer
import java.util.TimerTask

/**
 * 首页
 */
class HomeFragment : BaseMvpFragment<HomeView, HomePresenter>(), HomeView {

    /**
     * Created in initViews with the presenter; its data is set by loadTopTool.
     */
    private var toolsAdapter: ToolsAdapter? = null

    /**
     * Null until the host calls setActionListener; every send uses ?. so codes issued earlier are
     * dropped.
     */
    private var actionListener: ClickCallback? = null

    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun getLayoutId(): Int {
        return R.layout.fragment_home
    }

    override fun setupListeners() {
        getTitleActionView(requireView().findViewById<View>(R.id.title))?.setOnClickListener(View.OnClickListener { view: View? ->
            onVipClick(
                view
            )
        })
        getTitleIconView(requireView().findViewById<View>(R.id.title))?.setOnClickListener(View.OnClickListener { view: View? ->
            onCollectClick(
                view
            )
        })
        requireView().findViewById<RelativeLayout>(R.id.rl_first).setOnClickListener(View.OnClickListener { view: View? ->
            onFirstToolClick(
                view
            )
        })
        requireView().findViewById<RelativeLayout>(R.id.rl_second)
            .setOnClickListener(View.OnClickListener { view: View? ->
                onVoiceClick(
                    view
                )
            })
        requireView().findViewById<RelativeLayout>(R.id.ll_text_translate).setOnClickListener(
            View.OnClickListener { view: View? ->
                onTextTranslateClick(
                    view
                )
            })
        requireView().findViewById<RelativeLayout>(R.id.ll_concurrent_translate)
            .setOnClickListener(View.OnClickListener { view: View? ->
                onVoiceConcurrentClick(
                    view
                )
            })
        requireView().findViewById<RelativeLayout>(R.id.ll_file_translate).setOnClickListener(
            View.OnClickListener { view: View? ->
                onFileTranslateClick(
                    view
                )
            })
        // Only tracks whether a finger is on the banner; returning false leaves swipe handling to
        // the ViewPager.
        requireView().findViewById<ViewPager>(R.id.vp_banner)
            .setOnTouchListener { view: View, event: MotionEvent ->
                onBannerTouch(
                    view,
                    event
                )
            }
        requireView().findViewById<ViewPager>(R.id.vp_banner)
            .addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
                override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
                }

                override fun onPageSelected(position: Int) {
                    onBannerPageSelected(position)
                }

                override fun onPageScrollStateChanged(state: Int) {}
            })
        // Relies on initViews having already created bannerAdapter; if it is still null, no item
        // listener is attached. Every banner position opens recharge with the same entry tag.
        bannerAdapter?.setOnItemClickListener { position: Int ->
            presenter.router().gotoRecharge(
                "vip_entry_2"
            )
        }
    }

    private fun onVipClick(view: View?) {
        presenter.router().gotoRecharge("vip_entry_1")
    }

    private fun onCollectClick(view: View?) {
        presenter.router().gotoCollect()
    }

    private fun onVoiceClick(view: View?) {
        presenter.router().gotoVoiceActivity("home_voice_tra")
    }

    private fun onVoiceConcurrentClick(view: View?) {
        presenter.router().gotoVoiceConcurrentActivity("home_concurrent_tra")
    }

    private fun onFirstToolClick(view: View?) {
        // actionListener.onClick takes an action code that the host handles. This fragment sends 22,
        // 24, 26 and 27.
        actionListener?.onClick(26)
    }

    private fun onTextTranslateClick(view: View?) {
        presenter.router().gotoTextTraslate("home_text_tra")
    }

    private fun onFileTranslateClick(view: View?) {
        // Code 22 asks the host to open file translation.
        actionListener?.onClick(22)
    }

    override fun createPresenter(): HomePresenter {
        return HomePresenter(this)
    }

    /**
     * Sets up the title, shows or hides the VIP action for the current VIP state and then loads
     * the banners; it needs the fragment's view to exist because of requireView().
     */
    override fun initData() {
        setTitleText(
            requireView().findViewById<View>(R.id.title), AnalyticsManager.getInstance().params.appName
        )
        getTitleTextView(requireView().findViewById<View>(R.id.title))?.setTextColor(Color.WHITE)
        setTitleIcon(requireView().findViewById<View>(R.id.title), R.mipmap.icon_collect_home)
        // Non-VIP users see the VIP action; VIP users have it removed, matching loadBanners, which
        // hides the whole banner for them.
        if (!UserData.isVip()) {
            setTitleActionIcon(requireView().findViewById<View>(R.id.title), R.mipmap.icon_home_vip)
            getTitleActionView(requireView().findViewById<View>(R.id.title))?.setVisibility(View.VISIBLE)
            getTitleActionImage(requireView().findViewById<View>(R.id.title))?.setVisibility(View.VISIBLE)
        } else {
            getTitleActionView(requireView().findViewById<View>(R.id.title))?.setVisibility(View.GONE)
            getTitleActionImage(requireView().findViewById<View>(R.id.title))?.setVisibility(View.GONE)
        }
        loadBanners()
    }

    override fun initViews() {
        val recyclerView = requireView().findViewById<RecyclerView>(R.id.rv_tools)
        val layoutManager = GridLayoutManager(context, 4)
        recyclerView.layoutManager = layoutManager
        toolsAdapter = ToolsAdapter(presenter)
        recyclerView.adapter = toolsAdapter
        // The banner adapter is created here; loadBanners, the item click listener and the
        // handler's page count all read it.
        bannerAdapter = BannerAdapter()
        requireView().findViewById<ViewPager>(R.id.vp_banner).adapter = bannerAdapter
    }

    override fun onToolClick(functionBean: FunctionBean) {
        // The tool named "more_tool" sends code 27. Any other tool is first stored in
        // AnalyticsManager and then sent as code 24, so the host can read the stored tool when it
        // handles the code.
        if (functionBean.description == "more_tool") {
            actionListener?.onClick(27)
        } else {
            AnalyticsManager.getInstance().functionBean = functionBean
            actionListener?.onClick(24)
        }
    }

    fun setActionListener(listener: ClickCallback) {
        this.actionListener = listener
    }

    fun getActionListener(): ClickCallback? {
        return actionListener
    }

    private var bannerAdapter: BannerAdapter? = null

    /**
     * 轮播图对象
     */
    private var carouselTask: CarouselTask? = null

    /**
     * 是否正在触摸
     */
    private var userTouching = false

    /**
     * banner当前位置
     */
    private var currentBannerIndex = 0
    /**
     * The what value posted by CarouselTask; the handler does not branch on it, so any message it
     * receives advances the banner.
     */
    val MESSAGE_SWITCH_BANNER = 4097

    /**
     * 轮播定时器
     */
    private var bannerTimer: Timer? = Timer()

    fun loadBanners() {
        if (!UserData.isVip()) {
            requireView().findViewById<AnsenRelativeLayout>(R.id.rl_banner).visibility =
                View.VISIBLE
            val banners = UserData.instance.frontpages
            // An empty list leaves the banner area visible but loads nothing, builds no dots and
            // starts no timer.
            if (!banners.isEmpty()) {
                // Returns early when the presenter already holds an equal list, so repeat calls
                // rebuild nothing and keep the running schedule.
                if (banners == presenter.banners()) {
                    return
                }
                // The presenter's list is refilled in place, so the next call compares against the
                // banners loaded here.
                presenter.banners().clear()
                presenter.banners().addAll(banners)
                val picUrls: MutableList<String> = ArrayList()
                for (frontpagesBean in banners) {
                    picUrls.add(frontpagesBean.picUrl)
                }
                bannerAdapter?.setData(picUrls)
                // One dot per banner, with dot 0 highlighted to match the page the ViewPager shows
                // first.
                buildDots(banners.size)
                updateDots(0)
                startBannerTimer()
            }
        } else {
            requireView().findViewById<AnsenRelativeLayout>(R.id.rl_banner).visibility = View.GONE
        }
    }

    /**
     * 开始轮播
     */
    fun startBannerTimer() {
        // A cancelled java.util.Timer cannot take new tasks, so a null timer (after the handler or
        // onDestroy dropped it) is replaced by a fresh one.
        if (bannerTimer == null) {
            bannerTimer = Timer()
        }
        // Cancelling the previous task keeps only one task posting, so calling this again does not
        // speed up rotation.
        if (carouselTask != null) {
            carouselTask!!.cancel()
        }
        carouselTask = CarouselTask(handler)
        // The first run comes after 5000 ms and then every 5000 ms on the timer's background
        // thread; the task only posts a message, so view changes happen on the handler's looper.
        bannerTimer?.schedule(carouselTask, 5000, 5000)
    }

    /**
     * The handler is bound to the looper of the thread that constructs the fragment.
     */
    private val handler = Handler { message ->
        val viewPager = view?.findViewById<ViewPager>(R.id.vp_banner)
        // 判断viewPage是否存在,没有轮播图的情况
        if (viewPager != null) {
            // While the user touches the banner, a tick is skipped entirely; the next attempt
            // comes on the following tick.
            if (!userTouching) {
                currentBannerIndex = viewPager.currentItem
                // Stops on an empty adapter, so the modulo below never divides by zero when the
                // adapter exists; returning false marks the message as not handled.
                if (bannerAdapter != null && bannerAdapter!!.count == 0) {
                    return@Handler false
                }
                // Moves one page forward and wraps around: with 3 banners and the current item 2,
                // (2 + 1) % 3 = 0, so it returns to the first banner.
                currentBannerIndex =
                    (currentBannerIndex + 1) % (bannerAdapter?.count ?: 0)
                viewPager.currentItem = currentBannerIndex
            }
        } else {
            // Without a view the rotation has nothing to drive, so the timer is cancelled and
            // dropped; startBannerTimer would create a new one.
            bannerTimer?.cancel()
            bannerTimer = null // 定时器置空
        }
        true
    }

    /**
     * Clears the layout first so repeat calls replace the dots instead of adding to them. Each dot
     * is a 7 dp square with 5 px padding and 6 px side margins; these margins and padding are raw
     * pixels, not dp.
     */
    fun buildDots(size: Int) {
        val dotsLayout = requireView().findViewById<LinearLayout>(R.id.dotsLayout)
        dotsLayout.removeAllViews()
        for (i in 0 until size) {
            val imageView = AnsenImageView(requireContext(), null)
            imageView.background = resources.getDrawable(R.drawable.item_image_bg_unselect)
            imageView.layoutParams = ViewGroup.LayoutParams(
                DisplayHelper.dp2px(requireContext(), 7),
                DisplayHelper.dp2px(requireContext(), 7)
            )
            imageView.setPaddingRelative(5, 5, 5, 5)
            val layoutParams =
                LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams(
                        DisplayHelper.dp2px(requireContext(), 7),
                        DisplayHelper.dp2px(requireContext(), 7)
                    )
                )
            layoutParams.leftMargin = 6
            layoutParams.rightMargin = 6
            dotsLayout.addView(imageView, layoutParams)
        }
    }

    /**
     * Highlights the child at position and resets all others; a position outside the range leaves
     * every dot unselected.
     */
    fun updateDots(position: Int) {
        val dotsLayout = requireView().findViewById<LinearLayout>(R.id.dotsLayout)
        for (i in 0 until dotsLayout.childCount) {
            val imageView = dotsLayout.getChildAt(i) as ImageView
            if (i == position) {
                imageView.background = resources.getDrawable(R.drawable.item_image_bg)
            } else {
                imageView.background = resources.getDrawable(R.drawable.item_image_bg_unselect)
            }
        }
    }


    /**
     * Loads the first top tool's background image into iv_icon and fills the grid with the tools
     * of toolList[0]. It expects userConfig and homeTool to be present and toolList to have a
     * FunctionBean as its first element; otherwise the access or cast throws.
     */
    fun loadTopTool() {
        val homeTool = AnalyticsManager.getInstance().userConfig.homeTool
        val firstTopTool = homeTool.firstTopTool
        GlideEngine.createGlideEngine()
            .loadImage(
                requireContext(),
                firstTopTool.toolIconBg,
                requireView().findViewById<ImageView>(R.id.iv_icon)
            )
        if (toolsAdapter != null) {
            toolsAdapter!!.setData(
                (homeTool.toolList[0] as FunctionBean).tools
            )
        }
    }

    /**
     * 轮播任务
     *
     */
    inner class CarouselTask(var handler: Handler) : TimerTask() {
        override fun run() {
            handler.sendEmptyMessage(MESSAGE_SWITCH_BANNER)
        }
    }

    private fun onBannerTouch(v: View, event: MotionEvent): Boolean {
        when (event.action) {
            // DOWN and MOVE set the flag and UP and CANCEL clear it, so the handler pauses
            // rotation for the whole gesture; other actions leave it unchanged.
            MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE -> userTouching = true
            MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> userTouching = false
            else -> {}
        }
        return false
    }

    private fun onBannerPageSelected(position: Int) {
        // 指示器跟随界面切换移动
        updateDots(position)
    }

    /**
     * The view is already destroyed at this point, so a message still in the queue finds no
     * ViewPager and only repeats the timer shutdown.
     */
    override fun onDestroy() {
        super.onDestroy()
        // 销毁定时任务
        bannerTimer?.cancel()
        bannerTimer = null
    }

}
