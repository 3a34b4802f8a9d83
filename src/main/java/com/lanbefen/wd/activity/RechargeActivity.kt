/*
 * Runs a membership purchase screen that fills a banner pager, a product list, a privilege grid, a
 * review list and a payment-channel grid from data held by PayPresenter, then passes the chosen
 * product to presenter.pay. initView wires the adapters with whatever the presenter already holds,
 * and renderData reloads every list once presenter data is present. Payment outcomes arrive
 * through onPayResult or through onEvent codes; each path reports an analytics event and shows a
 * toast, and the success paths close the screen. A Timer posts to a main-thread Handler every five
 * seconds to advance the banner unless a finger is on it, and onDestroy cancels that Timer.
 */
package com.lanbefen.wd.activity

import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.os.Handler
import android.text.Spannable
import android.text.SpannableString
import android.text.TextPaint
import android.text.TextUtils
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.text.style.ForegroundColorSpan
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager

import com.ansen.shape.AnsenImageView
import com.lib.wd.base.BaseMvpActivity
import com.lib.wd.bean.BaseBean
import com.lib.wd.bean.PaymentsP
import com.lib.wd.bean.RechargeBean
import com.lib.wd.bean.RechargeP
import com.lib.wd.bean.RechargetResultP
import com.lib.wd.bean.UserData
import com.lib.wd.dialog.PrivateAgreementDialog
import com.lib.wd.util.DisplayHelper
import com.lib.wd.util.GlideEngine
import com.lib.wd.util.ToastUtil
import com.lib.wd.util.Util
import com.lib.wd.util.log.KLog
import com.lanbefen.wd.R

import app.recharge.ui.BannerAdapter
import app.recharge.ui.EvaluateAdapter
import app.recharge.ui.PayChannelAdapter
import app.recharge.ui.PrivilegeAdapter
import app.recharge.ui.RechargeAdapter
import app.remote.ApiClient
import app.remote.BaseCallback
import analytics.AnalyticsManager
import recharge.RechargeDialog
import event.EventMessage
import alipay.AlipayResult
import presenter.PayPresenter
import contract.PayView

import org.json.JSONArray
import org.json.JSONObject

import java.util.Timer
import java.util.TimerTask

/**
 * Serves as the PayView of its own PayPresenter, so the presenter can call back into
 * showItemDetail and onPayResult.
 */
class RechargeActivity : BaseMvpActivity<PayView, PayPresenter>(), PayView {

    private var rechargeAdapter: RechargeAdapter? = null
    private var privilegeAdapter: PrivilegeAdapter? = null
    private var bannerAdapter: BannerAdapter? = null
    private var evaluateAdapter: EvaluateAdapter? = null
    private var payChannelAdapter: PayChannelAdapter? = null
    /**
     * Set on touch down or move and cleared on touch up; while it is true, the auto-advance
     * handler skips its step.
     */
    private var isTouchingBanner = false
    /**
     * Created on the first payment of a product that has descriptionExt, then reused; its agree
     * listener is replaced on each pay call so it acts on the latest product.
     */
    private var agreementDialog: PrivateAgreementDialog? = null
    /**
     * Seeded from showBannerPage in renderData; the handler recomputes it from the pager before
     * each auto step.
     */
    private var currentBannerPage = 0
    /**
     * startBannerTimer cancels this task before scheduling a new one, so running renderData again
     * leaves a single advancing task.
     */
    private var bannerTimerTask: BannerTimerTask? = null
    /**
     * Analytics label filled by initPayScene during initData and sent with the exposure, click and
     * close events; it stays empty until then.
     */
    private var payScene = ""

    // Views of activity_recharge, found once the layout is set.
    private val vp_banner by lazy { findViewById<ViewPager>(R.id.vp_banner) }
    private val dotsLayout by lazy { findViewById<LinearLayout>(R.id.dotsLayout) }
    private val rv_recharge by lazy { findViewById<RecyclerView>(R.id.rv_recharge) }
    private val rv_privilege by lazy { findViewById<RecyclerView>(R.id.rv_privilege) }
    private val rv_evaluate by lazy { findViewById<RecyclerView>(R.id.rv_evaluate) }
    private val rv_pay by lazy { findViewById<RecyclerView>(R.id.rv_pay) }
    private val iv_privilege by lazy { findViewById<ImageView>(R.id.iv_privilege) }
    private val iv_close by lazy { findViewById<View>(R.id.iv_close) }
    private val tv_recharge by lazy { findViewById<View>(R.id.tv_recharge) }
    private val tv_vip_provisions by lazy { findViewById<View>(R.id.tv_vip_provisions) }
    private val tv_item_content by lazy { findViewById<TextView>(R.id.tv_item_content) }

    // 自动续订协议ClickableSpan
    private val autoRenewSpan = object : ClickableSpan() {
        // Opens the auto-renew agreement page through the analytics jump helper;
        // buildClickableDescription attaches it to the first 《…》 in a description.
        override fun onClick(widget: View) {
            AnalyticsManager.getInstance().getJumpHelper().gotoWebActivity("http://download.vendor.example/app/123/123-zdxf.html?title=\"自动续订协议\"")
        }
        // Removes the underline, so the link shows only through the blue colour span that
        // buildClickableDescription adds.
        override fun updateDrawState(ds: TextPaint) {
            ds.isUnderlineText = false
        }
    }

    // 隐私协议ClickableSpan
    private val privacySpan = object : ClickableSpan() {
        // Opens the privacy page; it is attached to the last 《…》 pair in a description.
        override fun onClick(widget: View) {
            AnalyticsManager.getInstance().getJumpHelper().gotoWebActivity("http://download.vendor.example/app/123/123-ysxy.html?title=\"隐私协议\"")
        }
        override fun updateDrawState(ds: TextPaint) {
            ds.isUnderlineText = false
        }
    }

    /**
     * Uses the same extra key that initData reads back, so callers should launch through start or
     * use comeFromExtraKey.
     */
    companion object Starter {
        private val comeFromKey = "come_from"

        fun comeFromExtraKey(): String {
            return comeFromKey
        }

        fun start(context: Context, comeFrom: String) {
            val starter = Intent(context, RechargeActivity::class.java)
            starter.putExtra(comeFromExtraKey(), comeFrom)
            context.startActivity(starter)
        }
    }

    override fun createPresenter(): PayPresenter {
        return PayPresenter(this)
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_recharge
    }

    /**
     * Only wires layout managers and adapters here; the lists are filled again from presenter data
     * in renderData.
     */
    override fun initView() {

        // 初始化Banner
        bannerAdapter = BannerAdapter()
        vp_banner.adapter = bannerAdapter

        // 初始化充值金额列表
        rv_recharge.layoutManager = androidx.recyclerview.widget.LinearLayoutManager(rv_recharge.context, androidx.recyclerview.widget.LinearLayoutManager.HORIZONTAL, false)
        rechargeAdapter = RechargeAdapter(presenter)
        rv_recharge.adapter = rechargeAdapter
        // If the presenter holds no products yet, prepareRechargeBeans returns the empty list
        // untouched and no item detail is shown.
        rechargeAdapter?.setRecharges(prepareRechargeBeans())

        // 初始化会员特权
        rv_privilege.layoutManager = androidx.recyclerview.widget.GridLayoutManager(rv_privilege.context, 4)
        privilegeAdapter = PrivilegeAdapter()
        rv_privilege.adapter = privilegeAdapter
        privilegeAdapter?.setPrivileges(presenter.getPrivileges())

        // 初始化用户评价
        rv_evaluate.layoutManager = LinearLayoutManager(rv_evaluate.context)
        evaluateAdapter = EvaluateAdapter()
        rv_evaluate.adapter = evaluateAdapter
        evaluateAdapter?.setEvaluates(presenter.getEvaluates())

        // 初始化支付方式
        rv_pay.layoutManager = androidx.recyclerview.widget.GridLayoutManager(rv_pay.context, 2)
        payChannelAdapter = PayChannelAdapter()
        rv_pay.adapter = payChannelAdapter
    }

    /**
     * A missing extra falls back to "vip_entry_2"; only "vip_entry_3" gives pay type "1", and
     * every other source gives "2".
     */
    override fun initData() {
        val comeFrom = intent.getStringExtra(comeFromKey) ?: "vip_entry_2"
        presenter.setComeFromKey(comeFrom)
        val payType = if (TextUtils.equals(comeFrom, "vip_entry_3")) {
            "1"
        } else {
            "2"
        }
        // The loading state is hidden again in onResume and onPayResult.
        showLoading()
        AnalyticsManager.getInstance().reportEvent("products_start", JSONObject())
        presenter.setPayType(payType)
        // Must run after setComeFromKey because it reads getComeFrom, and before the exposure
        // event that sends payScene.
        initPayScene()
        AnalyticsManager.getInstance().reportTrialEvent("pay_exposure", payScene)
    }

    override fun renderData() {
        val rechargeP = presenter.getRechargeP()
        // Reports even when rechargeP is null; the event then carries an empty array.
        reportProducts(rechargeP)
        // 加载会员特权说明图片
        if (!TextUtils.isEmpty(rechargeP?.privilegesUrl)) {
            // The image is loaded only when privilegesUrl is non-empty.
            GlideEngine.createGlideEngine()
                .loadImage(
                    this,
                    rechargeP?.privilegesUrl.toString(),
                    iv_privilege
                )
        }
        // 设置Banner图片
        if ((rechargeP?.bannerList?.size ?: 0) > 0) {
            bannerAdapter?.setImages(rechargeP?.bannerList!!)
            // Creates one dot per banner image, so dot index matches page index.
            addBannerDots((
                    if (rechargeP != null && rechargeP.bannerList != null)
                        rechargeP.bannerList!!.size
                    else 0
                    ))
            // A showBannerPage of -1 highlights the first dot and leaves the pager where it is; a
            // value such as 2 highlights dot 2 and moves the pager to page 2.
            if (rechargeP?.showBannerPage == -1) {
                updateBannerDots(0)
            } else {
                updateBannerDots(rechargeP?.showBannerPage ?: 0)
                currentBannerPage = (rechargeP?.showBannerPage ?: 0)
                vp_banner?.setCurrentItem(currentBannerPage)
            }
            // The first automatic advance happens five seconds after this call.
            startBannerTimer()
        }
        // 设置充值金额
        rechargeAdapter?.setRecharges(prepareRechargeBeans())
        // 设置会员特权
        if (presenter.getPrivileges().isNotEmpty()) {
            // The privilege grid is hidden when the presenter has no privileges.
            rv_privilege.visibility = View.VISIBLE
            privilegeAdapter?.setPrivileges(presenter.getPrivileges())
        } else {
            rv_privilege.visibility = View.GONE
        }
        // 设置评价列表
        evaluateAdapter?.setEvaluates(presenter.getEvaluates())
        // Only the first product can trigger the popup.
        if (presenter.getRecharges().size > 0) {
            val rechargeBean = presenter.getRecharges()[0]
            // The popup shows when the price is at most 0.1 and more than three seconds remain
            // before endTime; for example, price 0.1 with ten seconds left shows it, and price 0.2
            // does not.
            if (rechargeBean.discountPrice <= 0.1 && rechargeBean.endTime - System.currentTimeMillis() > 3000L) {
                val rechargeDialog = RechargeDialog(
                    this, rechargeBean,
                    presenter.getPrivileges()
                )
                // A click in the popup goes through the same pay flow, tagged "dialog".
                rechargeDialog.setClickCallback{ rechargeBean ->
                    pay(rechargeBean, "dialog")
                }
                rechargeDialog.show()
            }
        }
        // 设置支付方式
        var payChannelList = presenter.getPayChannels()
        if (payChannelList.size > 0) {
            // The presenter's selected index must lie inside the channel list; that channel is
            // flagged before the list goes to the adapter.
            payChannelList[presenter.getSelectedChannelIndex()].isSelect = true
            presenter.setPayChannels(payChannelList)
            payChannelAdapter?.setChannels(presenter.getPayChannels())
        }
    }

    override fun initListener() {

        // Returns false so the ViewPager still handles the touch and can scroll.
        vp_banner?.setOnTouchListener { _, event ->
            when (event.action) {
                MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE -> {
                    isTouchingBanner = true
                }
                MotionEvent.ACTION_UP -> {
                    isTouchingBanner = false
                }
            }
            false
        }

        vp_banner?.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrolled(
                position: Int,
                positionOffset: Float,
                positionOffsetPixels: Int
            ) {
            }

            override fun onPageSelected(position: Int) {
                // Runs for both manual swipes and timer steps, so the dots always follow the
                // visible page.
                updateBannerDots(position)
            }

            override fun onPageScrollStateChanged(state: Int) {
            }
        })

        // 关闭按钮
        iv_close.setOnClickListener {
            finish()
        }
        // Does nothing when the adapter has no selected product.
        tv_recharge.setOnClickListener {
            if (rechargeAdapter != null) {
                val selectedRecharge = rechargeAdapter?.getSelect()
                if (selectedRecharge != null) {
                    pay(selectedRecharge, "activity")
                }
            }
        }
        // 设置Banner触摸监听
        vp_banner.setOnTouchListener { view, event ->
            when (event.action) {
                MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE -> {
                    isTouchingBanner = true
                }
                MotionEvent.ACTION_UP -> {
                    isTouchingBanner = false
                }
            }
            false
        }

        // Clicks beyond the list are ignored, and clicking the channel that is already selected
        // changes nothing.
        payChannelAdapter?.setOnItemClickListener { pos ->
            val channelList = presenter.getPayChannels()
            if (pos > channelList.size - 1) {
                return@setOnItemClickListener
            }
            // Clears every flag first so that exactly one channel is marked, then stores the index
            // in the presenter, which pay later reads.
            if (presenter.getSelectedChannelIndex() != pos) {
                for (channel in channelList) {
                    channel.isSelect = false
                }
                presenter.setSelectedChannel(pos)
                channelList[pos].isSelect = true
                payChannelAdapter?.setChannels(channelList)
            }
        }
        // 会员协议点击事件
        tv_vip_provisions?.setOnClickListener {
            // Opens the membership agreement page through the presenter's router.
            presenter.getRouter().gotoWebActivity("http://download.vendor.example/app/123/123-hyxy.html?title=\"会员协议\"")
        }
    }

    /**
     * selectIndex must be a valid index into the presenter's products; prepareRechargeBeans calls
     * this method with the clamped default index.
     */
    override fun showItemDetail(selectIndex: Int) {
        val rechargeBean = presenter.getRecharges()[selectIndex]
        if (TextUtils.isEmpty(rechargeBean.description)) {
            tv_item_content.visibility = View.GONE
        } else {
            tv_item_content.visibility = View.VISIBLE
            // A null result means span building threw, so the raw description is shown as plain
            // text without links.
            val clickableDesc = buildClickableDescription(rechargeBean.description)
            if (clickableDesc == null) {
                tv_item_content.text = rechargeBean.description
            } else {
                // LinkMovementMethod is needed for the ClickableSpans to receive taps.
                tv_item_content.movementMethod = LinkMovementMethod.getInstance()
                tv_item_content.text = clickableDesc
            }
        }
        // The channel grid is hidden only when renewEnabled is 1 and shown for any other value.
        rv_pay.visibility =  if (rechargeBean.renewEnabled != 1) View.VISIBLE else View.GONE
    }

    /**
     * Each explicit finish in this class, including the VIP check in onResume and the payment
     * success paths, ends with setCsjEnabled(true).
     */
    override fun finish() {
        super.finish()
        AnalyticsManager.getInstance().setCsjEnabled(true)
    }

    /**
     * Only "from_first_open_auto" is remapped; for example, a new user's first start of the day
     * gives "new_first_pay_int", and a returning user on a later start gives "log_pay_int". Every
     * other source is used as the scene unchanged.
     */
    private fun initPayScene() {
        if (TextUtils.equals(presenter.getComeFrom(), "from_first_open_auto")) {
            if (Util.isTodayFirstStartApp(this)) {
                payScene = if (UserData.getInstance().isNewUser == 1) "new_first_pay_int" else "old_log_pay_int"
            } else {
                payScene = if (UserData.getInstance().isNewUser == 1) "first_pay_int" else "log_pay_int"
            }
        } else {
            payScene = presenter.getComeFrom()
        }
        KLog.d( "devlog",payScene)
    }

    /**
     * Runs on the Timer's thread, so it only posts a message; the pager itself is changed on the
     * handler's thread.
     */
    inner class BannerTimerTask(var handler: Handler) : TimerTask() {
        override fun run() {
            handler.sendEmptyMessage(BANNER_MESSAGE_WHAT)
        }

    }

    /**
     * onDestroy cancels the Timer and sets it to null; startBannerTimer makes a new one when it
     * finds null, because a cancelled Timer cannot schedule again.
     */
    private var timer: Timer? = Timer()
    /**
     * The handler callback does not check this code, so any message on the handler advances the
     * banner.
     */
    private val BANNER_MESSAGE_WHAT = 0x1001
    /**
     * Built while the activity is constructed, so it is bound to the main looper, which lets its
     * callback touch views.
     */
    private val handler: Handler =
        Handler {

            // 如果手指正在点击，不自动滑动到下一个Banner
            if (!isTouchingBanner) {
                // Reads the pager's current item first, so an auto step continues from a page the
                // user swiped to.
                currentBannerPage = vp_banner.currentItem
                // Returns false for an empty adapter, leaving the pager untouched.
                if (bannerAdapter != null && bannerAdapter!!.pageCount == 0) {
                    return@Handler false
                }
                // Wraps around; with 3 pages, page 2 becomes (2 + 1) % 3 = 0.
                currentBannerPage = (currentBannerPage + 1) % (bannerAdapter?.pageCount ?: 0)
                vp_banner.currentItem = currentBannerPage
            }
            // Returning true marks the message as handled, including while the banner is being
            // touched.
            return@Handler true
        }

    private fun startBannerTimer() {
        if (timer == null) {
            timer = Timer()
        }
        bannerTimerTask?.cancel()
        val task = BannerTimerTask(handler)
        bannerTimerTask = task
        // Waits 5000 ms before the first step, then repeats every 5000 ms.
        timer?.schedule(task, 5000, 5000)
    }

    private fun addBannerDots(count: Int) {
        // Clears old dots so that repeated renderData calls do not pile up extra dots.
        dotsLayout.removeAllViews()
        for (i in 0 until count) {
            val dot = AnsenImageView(this, null)
            dot.background = resources.getDrawable(R.drawable.item_image_bg_unselect)
            dot.layoutParams = ViewGroup.LayoutParams(
                DisplayHelper.dp2px(this, 7),
                DisplayHelper.dp2px(this, 7)
            )
            // Padding and margins are raw pixel values, while the dot size is converted from 7 dp.
            dot.setPaddingRelative(5,5,5,5)
            val params = LinearLayout.LayoutParams(
                ViewGroup.LayoutParams(
                    DisplayHelper.dp2px(this, 7),
                    DisplayHelper.dp2px(this, 7)
                )
            )
            params.leftMargin = 6
            params.rightMargin = 6
            dotsLayout.addView(dot, params)
        }
    }

    /**
     * A position outside the dot range leaves every dot in the unselected style.
     */
    private fun updateBannerDots(position: Int) {
        val dots = dotsLayout.childCount
        for (i in 0 until dots) {
            val dot = dotsLayout.getChildAt(i) as ImageView
            if (i == position) {
                dot.background = resources.getDrawable(R.drawable.item_image_bg)
            } else {
                dot.background = resources.getDrawable(R.drawable.item_image_bg_unselect)
            }
        }
    }


    /**
     * Marks the default product as selected and shows its detail; an empty list is returned as is.
     */
    private fun prepareRechargeBeans(): List<RechargeBean> {
        val rechargeBeans = presenter.getRecharges()
        if (rechargeBeans.size == 0) {
            return rechargeBeans
        }
        val rechargeP = presenter.getRechargeP()
        // 检查默认选择索引是否有效
        val defaultSelected = if (rechargeBeans.size > (rechargeP?.defaultSelected ?: 0)) (
                rechargeP?.defaultSelected ?: 0) else 0
        // Only sets the default; earlier selections are not cleared here, and this runs both from
        // initView and renderData.
        rechargeBeans[defaultSelected].is_selected = true
        // Keeps the description text and channel visibility in step with the default selection.
        showItemDetail(defaultSelected)
        return rechargeBeans
    }

    /**
     * Products without descriptionExt are paid at once; the others first show the agreement
     * dialog, and payment starts only from onAgree. Either way, a user who is not bound is sent to
     * login instead.
     */
    fun pay(rechargeBean: RechargeBean, payFrom: String) {
        // 未登录则引导登录
        if (TextUtils.isEmpty(rechargeBean.descriptionExt)) {
            if (UserData.isBinding()) {
                val jsonObject = JSONObject()
                jsonObject.put("sub_type", rechargeBean.name)
                jsonObject.put("pay_amount", rechargeBean.discountPrice.toString())
                jsonObject.put("pay_scene", payScene)
                jsonObject.put("payFrom", payFrom)
                AnalyticsManager.getInstance().reportEvent("click_unlock", jsonObject)
                // At a price of 10 or below, pay type "1" is sent whatever channel is selected;
                // for example, 9.9 sends "1", while 30 sends the selected channel's payType.
                presenter.pay(rechargeBean.id, payScene, rechargeBean, payFrom, if (rechargeBean.discountPrice <= 10)  "1" else presenter.getPayChannels()[presenter.getSelectedChannelIndex()].payType.toString() )
            } else {
                presenter.getRouter().gotoLogin("recharge")
                return
            }
        } else {
            if (agreementDialog == null) {
                agreementDialog = PrivateAgreementDialog(this)
            }
            // 每次绑定当前选中的商品
            agreementDialog!!.setAgreeListener(object : PrivateAgreementDialog.AgreeListener {
                override fun onAgree() {
                    if (UserData.isBinding()) {
                        val jsonObject = JSONObject()
                        jsonObject.put("sub_type", rechargeBean.name)
                        jsonObject.put("pay_amount", rechargeBean.discountPrice.toString())
                        jsonObject.put("pay_scene", payScene)
                        jsonObject.put("payFrom", payFrom)
                        AnalyticsManager.getInstance().reportEvent("click_unlock", jsonObject)
                        presenter.pay(rechargeBean.id, payScene, rechargeBean, payFrom, if (rechargeBean.discountPrice <= 10)  "1" else presenter.getPayChannels()[presenter.getSelectedChannelIndex()].payType.toString() )
                    } else {
                        presenter.getRouter().gotoLogin("recharge")
                    }
                }

                override fun cancel() {
                }
            })
            // When the dialog is still showing, only the listener is swapped; the dialog is not
            // shown again and its content is not reset.
            if (agreementDialog != null && !agreementDialog!!.isDismissed) {
                return
            }
            agreementDialog?.show()
            // Content is set after show on each new showing, so the dialog reflects the current
            // product's descriptionExt.
            agreementDialog?.setContent(rechargeBean.descriptionExt)
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Stops the adapter's countdown and the banner timer so they do not keep running after the
        // screen is gone.
        rechargeAdapter?.cancelCountDown()
        // Setting the Timer to null lets startBannerTimer create a fresh one if it is called
        // again.
        timer?.cancel()
        timer = null
        val jsonObject = JSONObject()
        jsonObject.put("occ_scene", payScene)
        // The close event is sent on every destroy, including after a successful payment.
        AnalyticsManager.getInstance().reportEvent("intercept_close", jsonObject)
    }

    /**
     * Either status string "9000" or "8000" counts as success and closes the screen; any other
     * status reports memo as the failure reason and keeps the screen open.
     */
    override fun onPayResult(resultStatus: String, memo: String) {
        hideLoading()
        if (TextUtils.equals(resultStatus, "9000") || TextUtils.equals(
                resultStatus,
                "8000"
            )
        ) {
            AnalyticsManager.getInstance().reportEvent("pay_success_android", JSONObject())
            ToastUtil.showToast("支付成功")
            finish()
        } else {
            AnalyticsManager.getInstance().reportEvent("pay_fail_android", JSONObject().put("fail_reason", memo))
            ToastUtil.showToast("支付失败")
        }
    }
    /**
     * Code 101 carries a payment result to parse, 103 means success and 104 means failure; any
     * other code is ignored.
     */
    override fun <T> onEvent(event: EventMessage<T>) {
        if (event.code == 101) {
            // A null payload is handled below, but a non-null payload of another type makes this
            // cast throw.
            val payInfo: RechargetResultP? = event.data as RechargetResultP?
            if (payInfo == null) {
                AnalyticsManager.getInstance().reportEvent("pay_fail_payinfo", JSONObject().put("fail_reason", "payInfo为空"))
                ToastUtil.showToast("支付失败")
                return
            }
            // The raw result string is parsed into status and memo, and all three values are
            // uploaded before the presenter handles them.
            val payResult = AlipayResult(payInfo.result)
            val resultStatus: String = payResult.resultStatus
            presenter.setLoading(false)
            var params = JSONObject()

            params.put("resultStatus",resultStatus)
            params.put("memo", payResult.memo)
            params.put("result", payResult.result)
            AnalyticsManager.getInstance().reportEvent("pay_result_upload", params)
            // A null memo is passed on as an empty string.
            presenter.handlePayResult(payInfo, resultStatus, payResult.memo?:"")
            // Base data is fetched 2000 ms after the result, and the response is not used here.
            Handler().postDelayed({
                refreshBaseData()
            }, 2000)
        } else if (event.code == 103) {
            presenter.setLoading(false)
            //支付成功
            ToastUtil.showToast("支付成功")
            AnalyticsManager.getInstance().reportEvent("pay_success_android", JSONObject())
            finish()
        }
        else if (event.code == 104) {
            presenter.setLoading(false)
            //支付失败
            ToastUtil.showToast("支付失败")
            val result = event.data
            // When the payload is not a PaymentsP, fail_reason is null, and org.json's put with a
            // null value leaves the key out of the event.
            var payResultP: PaymentsP? = null
            if (result is PaymentsP) {
                payResultP = result
            }

            AnalyticsManager.getInstance().reportEvent("pay_fail_android", JSONObject().put("fail_reason", payResultP?.resp?.errStr))
        }
    }

    private fun refreshBaseData() {
        // Fire-and-forget request; onSuccess ignores the returned data.
        ApiClient.getInstance().getApiService().fetchBaseData(object : BaseCallback<BaseBean>(null) {
            override fun onSuccess(data: BaseBean, message: String?) {
            }
        })
    }

    override fun onResume() {
        super.onResume()
        // Clears both the loading view and the presenter's loading flag each time the screen comes
        // back to the foreground.
        hideLoading()
        presenter.setLoading(false)
        // 状态更新后关闭界面
        if (UserData.isVip()) {
            finish()
        }
    }

    /**
     * Puts the auto-renew link on the first 《…》 pair and the privacy link on the last pair; for
     * "a《X》b《Y》" they cover [1,4) and [5,8), and with a single pair both links share the same
     * range.
     */
    private fun buildClickableDescription(desc: String): SpannableString? {
        try {
            val spannable = SpannableString(desc)

            // With no 《 or 》, indexOf gives -1, setSpan throws, and the catch returns null so the
            // caller falls back to plain text.
            val autoRenewStart = spannable.toString().indexOf("《")
            val autoRenewEnd = spannable.toString().indexOf("》")
            spannable.setSpan(
                autoRenewSpan,
                autoRenewStart,
                autoRenewEnd + 1,
                Spannable.SPAN_EXCLUSIVE_INCLUSIVE
            )
            spannable.setSpan(
                ForegroundColorSpan(Color.parseColor("#2196F3")),
                autoRenewStart,
                autoRenewEnd + 1,
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
            )
            val privacyStart = spannable.toString().lastIndexOf("《")
            val privacyEnd = spannable.toString().lastIndexOf("》")
            spannable.setSpan(
                privacySpan,
                privacyStart,
                privacyEnd + 1,
                Spannable.SPAN_EXCLUSIVE_INCLUSIVE
            )
            spannable.setSpan(
                ForegroundColorSpan(Color.parseColor("#2196F3")),
                privacyStart,
                privacyEnd + 1,
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
            )

            return spannable
        } catch (e: Exception) {
            return null
        }
    }

    /**
     * Sends one object per product holding only its id; a null rechargeP or null products list
     * still sends the event with an empty array.
     */
    private fun reportProducts(rechargeP : RechargeP?) {
        val jsonArray = JSONArray()
        val products = rechargeP?.products
        if (products != null) {
            for ( bean in products ) {
                val obj = JSONObject()
                obj.put("id", bean.id)
                jsonArray.put(obj)
            }
        }
        val jsonObject = JSONObject()
        jsonObject.put("products_success", jsonArray)
        AnalyticsManager.getInstance().reportEvent("products_success", jsonObject)
    }
}
