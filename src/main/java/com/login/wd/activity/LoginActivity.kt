/*
 * Runs a login screen offering SMS-code phone login, one-key phone authentication, Alipay
 * authorization and WeChat authorization, each gated on an agreement checkbox. Click handlers
 * check their input and call LoginPresenter. The presenter answers through LoginView callbacks
 * such as onCodeSent and the login-success methods. Third-party authorization results arrive later
 * through onEvent, which turns them into thirdLogin calls. The launch source decides whether
 * closing or a finished login also opens the main screen. The selected states of iv_agreement and
 * tv_code act as shared flags: one for consent, the other for a running resend countdown.
 */
package com.login.wd.activity

import android.content.Context
import android.content.Intent
import android.os.CountDownTimer
import android.os.Vibrator
import android.text.Spannable
import android.text.SpannableString
import android.text.TextPaint
import android.text.TextUtils
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.text.style.ForegroundColorSpan
import android.view.KeyEvent
import android.view.View
import android.view.animation.Animation
import android.view.animation.AnimationUtils
import android.widget.ImageView
import android.widget.RelativeLayout
import analytics.AnalyticsManager
import com.ansen.shape.AnsenEditText
import com.ansen.shape.AnsenImageView
import com.ansen.shape.AnsenTextView
import com.bytedance.applog.tracker.Tracker
import com.lib.wd.base.BaseMvpActivity
import com.lib.wd.bean.BaseBean
import com.lib.wd.bean.ThirdLogin
import com.lib.wd.bean.UserData
import com.lib.wd.util.ToastUtil
import com.lib.wd.util.log.KLog
import com.login.wd.R
import com.mobile.auth.gatewayauth.PhoneNumberAuthHelper
import com.tencent.mm.opensdk.modelmsg.SendAuth
import com.tencent.mm.opensdk.openapi.WXAPIFactory
import login.LoginPresenter
import dialog.LoadingDialog
import org.json.JSONObject
import contract.LoginView
import event.EventMessage
import alipay.AuthResult
import auth.AuthConfigProvider
import auth.LoginManager
import auth.PhoneAuthCallback

class LoginActivity : BaseMvpActivity<LoginView, LoginPresenter>(), LoginView {
    companion object {
        /**
         * Intent extra key holding the launch source; getFromKey exposes it so other callers can
         * build an Intent that this screen reads the same way.
         */
        private val EXTRA_FROM = "from_content"

        fun getFromKey(): String{
            return EXTRA_FROM;
        }

        /**
         * The from value is stored as fromSource in initData; passing "launcher" switches on the
         * entry-point behaviour checked by isFromLauncher.
         */
        fun start(context: Context, from: String){
            val intent = Intent(context, LoginActivity::class.java)
            intent.putExtra(getFromKey(), from)
            context.startActivity(intent)
        }
    }
    /**
     * Empty when the extra is absent, because of orEmpty; only the exact value "launcher" changes
     * behaviour.
     */
    private var fromSource: String = ""
    /**
     * Kept so that onDestroy can cancel a running countdown whose ticks would otherwise keep
     * writing to tv_code.
     */
    private var countDownTimer: CountDownTimer? = null
    /**
     * Consent flag for the one-key auth page, separate from iv_agreement; only event "700003" in
     * phoneAuthCallback changes it, and event "700002" reads it.
     */
    private var agreed: Boolean = false

    override fun getLayoutId(): Int {
        return R.layout.activity_login
    }

    override fun initData() {
        // 获取启动来源
        fromSource = intent.getStringExtra(EXTRA_FROM).orEmpty()

        // 处理隐私协议和用户协议文本
        val text = SpannableString(getString(R.string.login_express_agreement))
        // The first 《 through the first 》 marks the user-agreement title, and + 1 keeps the
        // closing bracket inside the span. For example, 《 at index 5 and 》 at index 10 give the
        // range 5 to 11. setSpan rejects a negative start, so the string resource must contain
        // these brackets.
        text.setSpan(
            userAgreementSpan,
            text.toString().indexOf("《"),
            (text.toString().indexOf("》") + 1),
            Spannable.SPAN_EXCLUSIVE_INCLUSIVE
        )
        // The colour span covers the same range as the click span, because the click span's
        // updateDrawState only removes the underline.
        text.setSpan(
            ForegroundColorSpan(
                this.resources.getColor(R.color.main_color)
            ),
            text.toString().indexOf("《"),
            (text.toString().indexOf("》") + 1),
            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
        )
        // lastIndexOf selects the second bracketed title, the privacy policy, and gives it its own
        // click span and colour span.
        text.setSpan(
            privacyPolicySpan,
            text
                .toString().lastIndexOf("《"),
            (text.toString().lastIndexOf("》") + 1),
            Spannable.SPAN_EXCLUSIVE_INCLUSIVE
        )
        text.setSpan(
            ForegroundColorSpan(this.resources.getColor(R.color.main_color)),
            text.toString()
                .lastIndexOf("《"),
            (text.toString().lastIndexOf("》") + 1),
            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
        )

        // 设置协议文本
        val tvAgreement = findViewById<AnsenTextView>(R.id.tv_agreement)
        // Without LinkMovementMethod the TextView does not send taps to the ClickableSpans.
        tvAgreement.movementMethod = LinkMovementMethod.getInstance()
        tvAgreement.text = text
        // The checkbox starts unchecked each time the activity is created, so consent has to be
        // given again on every visit.
        findViewById<AnsenImageView>(R.id.iv_agreement).isSelected = false

        // 初始化登录认证
        LoginManager.getInstance().setup(this, AuthConfigProvider.getInstance().getConfig(this), phoneAuthCallback)
    }

    override fun initView() {
        setTitleLeftIcon(findViewById<View>(R.id.in_title), R.mipmap.icon_close_back)
        LoginManager.getInstance().bind(this)

        // 根据appId是否为空控制微信登录按钮显示
        val wxAppId: String? = AnalyticsManager.getInstance().getParams().wechatConfig.appid
        // The WeChat button and its separator line are hidden or shown together. The same app id
        // is passed to createWXAPI in onWechatLoginClick.
        if (TextUtils.isEmpty(wxAppId)) {
            findViewById<AnsenImageView>(R.id.iv_wechat_login).visibility =
                View.GONE
            findViewById<View>(R.id.v_line).visibility = View.GONE
        } else {
            findViewById<AnsenImageView>(R.id.iv_wechat_login).visibility =
                View.VISIBLE
            findViewById<View>(R.id.v_line).visibility = View.VISIBLE
        }
    }

    override fun initListener() {
        // Each handler reports the click through Tracker.onClick before running its own logic.
        findViewById<RelativeLayout>(R.id.rl_agreement).setOnClickListener { v: View? -> toggleAgreement(v) }

        findViewById<AnsenImageView>(R.id.iv_ali_login).setOnClickListener { this.onAliLoginClick(it) }

        findViewById<AnsenImageView>(R.id.iv_wechat_login)
            .setOnClickListener { this.onWechatLoginClick(it) }

        // The safe call means no close listener is attached when the base class returns no left
        // title view.
        getTitleLeftView(findViewById<View>(R.id.in_title))?.setOnClickListener{ v: View? ->
            onCloseClick(v)
        }

        findViewById<ImageView>(R.id.iv_clear).setOnClickListener { v: View? ->
            onClearPhoneClick(v)
        }

        findViewById<AnsenTextView>(R.id.tv_code).setOnClickListener { v: View? ->
            onSendCodeClick(v)
        }

        findViewById<AnsenTextView>(R.id.tv_confirm)
            .setOnClickListener { view: View? -> onLoginClick(view) }
    }

    /**
     * 切换协议勾选状态
     */
    private fun toggleAgreement(v: View?) {
        Tracker.onClick(v)
        val iv = findViewById<AnsenImageView>(R.id.iv_agreement)
        // Flipping the selected state is the only change to the consent flag that all four login
        // handlers read.
        iv.isSelected = !iv.isSelected
    }

    /**
     * 清除手机号输入
     */
    fun onClearPhoneClick(v: View?) {
        Tracker.onClick(v)
        findViewById<AnsenEditText>(R.id.et_phone).setText("")
    }

    /**
     * 阿里登录点击
     */
    private fun onAliLoginClick(v: View?) {
        Tracker.onClick(v)
        // Consent gate: show a toast, shake the agreement row, vibrate for 400 ms and return
        // before any authorization starts. onWechatLoginClick, onSendCodeClick and onLoginClick
        // repeat the same block.
        if (!findViewById<AnsenImageView>(R.id.iv_agreement).isSelected) {
            ToastUtil.showToast(R.string.please_select_agreement)
            val shake = AnimationUtils.loadAnimation(this, R.anim.login_agreement)
            // The listener only logs the animation phases and has no effect on the flow.
            shake.setAnimationListener(object : Animation.AnimationListener {
                override fun onAnimationStart(animation: Animation) {
                    KLog.i("animations", "start")
                }

                override fun onAnimationEnd(animation: Animation) {
                    KLog.i("animations", "end")
                }

                override fun onAnimationRepeat(animation: Animation) {
                    KLog.i("animations", "jin")
                }
            })
            findViewById<RelativeLayout>(R.id.rl_agreement).startAnimation(shake)
            vibrate(400, this)
            return
        }
        // Loading stays visible until onEvent code 100 handles the Alipay result or a login
        // callback hides it.
        showLoading()
        presenter.startAlipayAuth()
    }

    /**
     * 微信登录点击
     */
    private fun onWechatLoginClick(v: View?) {
        Tracker.onClick(v)
        if (!findViewById<AnsenImageView>(R.id.iv_agreement).isSelected) {
            ToastUtil.showToast(R.string.please_select_agreement)
            val shake = AnimationUtils.loadAnimation(this, R.anim.login_agreement)
            shake.setAnimationListener(object : Animation.AnimationListener {
                override fun onAnimationStart(animation: Animation) {
                    KLog.i("animations", "start")
                }

                override fun onAnimationEnd(animation: Animation) {
                    KLog.i("animations", "end")
                }

                override fun onAnimationRepeat(animation: Animation) {
                    KLog.i("animations", "jin")
                }
            })
            findViewById<RelativeLayout>(R.id.rl_agreement).startAnimation(shake)
            vibrate(400, this)
            return
        }
        showLoading()
        // The WeChat authorization result comes back later through onEvent with code 102. When
        // the request cannot be sent (no WeChat app), the authorization fails here.
        showLoadingDialog()
        val req = SendAuth.Req()
        // Requests the snsapi_userinfo scope; the token and openid that come back are read in
        // onEvent.
        req.scope = "snsapi_userinfo"
        if (!WXAPIFactory.createWXAPI(this, AnalyticsManager.getInstance().getParams().wechatConfig.appid).sendReq(req)) {
            // Both indicators shown above are cleared here. On the success path they stay until
            // onEvent or a login callback.
            loadingDialog?.dismiss()
            hideLoading()
            ToastUtil.showToast("授权失败")
        }
    }

    /**
     * 关闭按钮点击
     */
    private fun onCloseClick(v: View?) {
        Tracker.onClick(v)
        // Sends close_reg with an empty parameter object before navigating.
        AnalyticsManager.getInstance().reportEvent("close_reg", JSONObject())
        // Only a launcher start opens the main screen. Otherwise finish simply returns to whatever
        // started this activity.
        if (isFromLauncher()) {
            presenter.getRouter().gotoMain()
        }
        finish()
    }

    /**
     * 发送验证码点击
     */
    private fun onSendCodeClick(v: View?) {
        Tracker.onClick(v)
        // The phone number is read before the consent check but used only after it passes.
        val phone: String = findViewById<AnsenEditText>(R.id.et_phone).getText().toString()
        if (!findViewById<AnsenImageView>(R.id.iv_agreement).isSelected) {
            ToastUtil.showToast(R.string.please_select_agreement)
            val shake = AnimationUtils.loadAnimation(this, R.anim.login_agreement)
            shake.setAnimationListener(object : Animation.AnimationListener {
                override fun onAnimationStart(animation: Animation) {
                    KLog.i("animations", "start")
                }

                override fun onAnimationEnd(animation: Animation) {
                    KLog.i("animations", "end")
                }

                override fun onAnimationRepeat(animation: Animation) {
                    KLog.i("animations", "jin")
                }
            })
            findViewById<RelativeLayout>(R.id.rl_agreement).startAnimation(shake)
            vibrate(400, this)
            return
        }

        if (TextUtils.isEmpty(phone)) {
            ToastUtil.showToast(R.string.phone_number_not_null)
            return
        }

        // Only the length is checked, not whether the characters are digits. "12345678901" passes,
        // and a 10-character entry is rejected.
        if (phone.length != 11) {
            ToastUtil.showToast(R.string.phone_number_length_error)
            return
        }

        // tv_code stays selected while the 60-second countdown runs, so taps during that time are
        // ignored silently.
        if (findViewById<AnsenTextView>(R.id.tv_code).isSelected) {
            return
        }

        // The countdown starts only when the presenter calls onCodeSent, so a failed send leaves
        // the button usable.
        presenter.sendCode(phone)

    }

    /**
     * 登录按钮点击
     */
    private fun onLoginClick(v: View?) {
        Tracker.onClick(v)
        val phone: String = findViewById<AnsenEditText>(R.id.et_phone).getText().toString()
        if (!findViewById<AnsenImageView>(R.id.iv_agreement).isSelected) {
            ToastUtil.showToast(R.string.please_select_agreement)
            val shake = AnimationUtils.loadAnimation(this, R.anim.login_agreement)
            shake.setAnimationListener(object : Animation.AnimationListener {
                override fun onAnimationStart(animation: Animation) {
                    KLog.i("animations", "start")
                }

                override fun onAnimationEnd(animation: Animation) {
                    KLog.i("animations", "end")
                }

                override fun onAnimationRepeat(animation: Animation) {
                    KLog.i("animations", "jin")
                }
            })
            findViewById<RelativeLayout>(R.id.rl_agreement).startAnimation(shake)
            vibrate(400, this)
            return
        }

        if (TextUtils.isEmpty(phone)) {
            ToastUtil.showToast(R.string.phone_number_not_null)
            return
        }

        if (phone.length != 11) {
            ToastUtil.showToast(R.string.phone_number_length_error)
            return
        }

        // The code is only checked for being non-empty; its length and content are left to the
        // server call.
        val code: String = findViewById<AnsenEditText>(R.id.et_code).getText().toString()

        if (TextUtils.isEmpty(code)) {
            ToastUtil.showToast(R.string.verification_code_not_null)
            return
        }

        presenter.phoneLogin(phone, code)
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        // A launcher start skips super for every key, so the Activity's own onKeyDown handling
        // never runs here.
        if (isFromLauncher()) {
            return false
        }
        return super.onKeyDown(keyCode, event)
    }

    private fun isFromLauncher(): Boolean {
        // Exact, case-sensitive comparison.
        return this.fromSource == "launcher"
    }

    // 用户协议Span
    private val userAgreementSpan: ClickableSpan = object : ClickableSpan() {
        // Opens the user agreement page in the in-app web screen through the presenter's router.
        override fun onClick(widget: View) {
            presenter.getRouter()
                .gotoWebActivity("http://download.appsite.example/app/123/123-yhxy.html?title=\"用户协议\"")
        }

        // Only the underline is removed. The colour comes from the separate ForegroundColorSpan
        // applied in initData.
        override fun updateDrawState(ds: TextPaint) {
            ds.isUnderlineText = false
        }
    }

    // 隐私协议Span
    private val privacyPolicySpan: ClickableSpan = object : ClickableSpan() {
        // Same as the user-agreement span, but for the second bracketed title.
        override fun onClick(widget: View) {
            presenter.getRouter()
                .gotoWebActivity("http://download.appsite.example/app/123/123-ysxy.html?title=\"隐私协议\"")
        }

        override fun updateDrawState(ds: TextPaint) {
            ds.isUnderlineText = false
        }
    }

    // 验证码倒计时
    private fun startCountDown() {
        // Selecting tv_code before the timer starts makes onSendCodeClick ignore taps until
        // onFinish clears it.
        findViewById<AnsenTextView>(R.id.tv_code).isSelected = true
        // 60 000 ms in total, ticking every 1 000 ms. onTick shows whole seconds by integer
        // division, so 42 700 ms remaining displays "42s".
        countDownTimer = object : CountDownTimer(60 * 1000, 1000) {
            override fun onTick(millisUntilFinished: Long) {
                findViewById<AnsenTextView>(R.id.tv_code).text =
                    (millisUntilFinished/1000).toString()+"s"
            }

            // Restores the original label and clears selected, which makes sending a new code
            // possible again.
            override fun onFinish() {
                findViewById<AnsenTextView>(R.id.tv_code).text = getString(R.string.string_get_code)
                findViewById<AnsenTextView>(R.id.tv_code).isSelected = false
            }
        }
        countDownTimer?.start()
    }


    override fun onCodeSent() {
        ToastUtil.showToast("获取验证码成功")
        // The toast comes first, then the countdown that locks tv_code.
        startCountDown()
    }

    override fun onPhoneLoginSuccess(data: BaseBean) {
        ToastUtil.showToast("登录成功")
        hideLoading()
        // The screen closes only when UserData.isBinding() is true. Otherwise the success toast
        // appears and the screen stays open.
        if (UserData.isBinding()) {
            reportBindSuccess("bing_phone") // 手机号绑定上报
            if (isFromLauncher()) {
                presenter.getRouter().gotoMain()
            }
            finish()
        }
    }

    /**
     * Same completion flow as phone login, but reported with the Alipay binding tag.
     */
    override fun onAlipayLoginSuccess(data: BaseBean) {
        hideLoading()
        ToastUtil.showToast("登录成功")
        if (UserData.isBinding()) {
            reportBindSuccess("bing_alipay") // 支付宝绑定上报
            if (isFromLauncher()) {
                presenter.getRouter().gotoMain()
            }
            finish()
        }
    }

    /**
     * Passed to LoginManager.setup in initData; receives the events and the token from the one-key
     * authentication page.
     */
    private val phoneAuthCallback: PhoneAuthCallback = object : PhoneAuthCallback {
        override fun onCancel() {
        }

        override fun onAuthEvent(
            code: String?,
            extra: Any?,
            authHelper: PhoneNumberAuthHelper?
        ) {
            // Any code not listed here is ignored. "other_login" closes the auth page and leaves
            // this activity's own login forms on screen.
            when (code) {
                "other_login" -> LoginManager.getInstance().quitLoginPage()
                "700002" ->  // 点击登录
                    if (this@LoginActivity.agreed) {
                        // Loading is shown only when agreed is true. agreed falls back to false
                        // whenever the extra of event 700003 is not a Boolean.
                        this@LoginActivity.showLoading()
                    } else {
                        ToastUtil.showToast("请阅读并点击同意底部条款及协议")
                    }

                "700003" ->  // change check status
                    this@LoginActivity.agreed = extra as? Boolean ?: false
            }
        }

        // The auth page is closed first, then the token is handed to the presenter for the one-key
        // login request.
        override fun onSuccess(token: String) {
            LoginManager.getInstance().quitLoginPage()
            presenter.oneKeyLogin(token)
        }

        // Failure only hides the loading indicator; the error string is not shown to the user.
        override fun onFailure(error: String) {
            hideLoading()
        }
    }

    /**
     * Created lazily on first use and reused afterwards; only the WeChat flow shows it.
     */
    private var loadingDialog: LoadingDialog? = null
    /** 显示加载对话框  */
    private fun showLoadingDialog() {
        if (loadingDialog == null) {
            loadingDialog = LoadingDialog.create(this)
        }
        loadingDialog?.show()
    }

    override fun <T> onEvent(event: EventMessage<T>) {
        // 100: 支付宝授权结果
        if (event.getCode() == 100
        ) {
            // Unchecked cast of the event payload. A null map is treated as an authorization
            // failure.
            val result = event.getData() as Map<String?, String?>?
            if (result == null) {
                hideLoading()
                ToastUtil.showToast("授权失败")
                return
            }
            val authResult = AuthResult(result, true)
            val resultStatus: String = authResult.resultStatus
            // resultStatus 为“9000”且 result_code 为“200”代表授权成功
            if (TextUtils.equals(resultStatus, "9000") && TextUtils.equals(
                    authResult.resultCode, "200"
                )
            ) {
                // Alipay uses login type 2 with the auth code and an empty second argument. WeChat
                // uses type 1 with the access token and openid.
                if (!TextUtils.isEmpty(authResult.authCode)) {
                    // 直接调用登录接口
                    presenter.thirdLogin(
                        2,
                        authResult.authCode, ""
                    )
                }
            } else {
                // 其他状态值则为授权失败
                hideLoading()
                ToastUtil.showToast("授权失败")
            }
        // 102: 微信授权结果
        } else if (event.getCode() == 102) {
            // A safe cast, so any payload that is not a ThirdLogin becomes null and fails the
            // check below.
            val info: ThirdLogin? = event.getData() as? ThirdLogin
            if (TextUtils.isEmpty(info?.getAccess_token())
                || TextUtils.isEmpty(info?.getOpenid())
            ) {
                ToastUtil.showToast("授权失败")
                hideLoading()
                return
            }
            // Both values are non-empty at this point; String.valueOf turns the openid into its
            // string form.
            presenter.thirdLogin(
                1,
                info?.getAccess_token(), java.lang.String.valueOf(info?.getOpenid())
            )
        }
    }

    /**
     * Same completion flow as onPhoneLoginSuccess, also reported with the phone binding tag.
     */
    override fun onLoginSuccess(data: BaseBean) {
        hideLoading()
        ToastUtil.showToast("登录成功")
        if (UserData.isBinding()) {
            reportBindSuccess("bing_phone") // 手机号绑定上报
            if (isFromLauncher()) {
                presenter.getRouter().gotoMain()
            }
            finish()
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Hides loading for every returning activity result, whatever the request or result code.
        hideLoading()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Cancelling stops any pending ticks after the activity is gone, and clearing the field
        // drops the reference.
        if (null != countDownTimer) {
            countDownTimer!!.cancel()
        }
        countDownTimer = null
    }

    override fun createPresenter(): LoginPresenter {
        return LoginPresenter(this)
    }

    private fun reportBindSuccess(loginType: String) {
        // The analytics key is bing_method; its value is the tag passed by the login-success
        // callbacks.
        val params = JSONObject().apply {
            put("bing_method", loginType)
        }
        AnalyticsManager.getInstance().reportEvent("bind_success", params)
    }

    fun vibrate(time: Int, context: Context) {
        // The platform requires the VIBRATE permission for this call; the duration is in
        // milliseconds.
        val vibrator = context.getSystemService(VIBRATOR_SERVICE) as Vibrator
        vibrator.vibrate(time.toLong())
    }
}
