/*
 * Bottom dialog that shows customer-service contact details taken from AnalyticsManager's
 * userConfig. initView binds the views, initData attaches the click handlers and initListener
 * fills in the texts. The isPhoneService flag decides both the wording and what the confirm button
 * does. With the value 1 it dials serviceContent; otherwise it copies serviceContent to the
 * clipboard. serviceContent is therefore treated as a phone number in one mode and as an email
 * address in the other.
 */
package app.chat

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.view.View
import android.widget.TextView
import analytics.AnalyticsManager
import app.ui.dialog.BaseBottomDialogFragment
import com.ansen.shape.AnsenTextView
import com.lib.wd.util.ToastUtil
import com.brivotra.R
import org.json.JSONObject

/**
 * 系统聊天dialog
 */
class SystemChatDialog : BaseBottomDialogFragment() {
    /**
     * The views are nullable because rootView may be null in initView; every later use goes
     * through ?. so a missing view is skipped without error.
     */
    private var closeView: View? = null
    private var confirmButton: AnsenTextView? = null
    private var emailText: TextView? = null
    private var contentText: TextView? = null
    private var timeText: TextView? = null
    override fun initView() {
        val root = rootView
        closeView = root?.findViewById(R.id.v_close)
        confirmButton = root?.findViewById(R.id.tv_confirm)
        emailText = root?.findViewById(R.id.tv_email)
        contentText = root?.findViewById(R.id.tv_content)
        timeText = root?.findViewById(R.id.tv_system_chat_time)
    }

    override fun getLayoutId(): Int {
        return R.layout.dialog_system_chat
    }

    override fun initData() {
        closeView?.setOnClickListener(View.OnClickListener { view: View? -> onCloseClick(view) })
        confirmButton?.setOnClickListener(View.OnClickListener { view: View? ->
            onConfirmClick(
                view
            )
        })
    }

    override fun initListener() {
        // serviceContent is shown unchanged in both modes; it is the same value that is dialed or
        // copied on confirm.
        emailText?.text = AnalyticsManager.getInstance().userConfig?.serviceContent
        val userConfig = AnalyticsManager.getInstance().userConfig
        // Only the exact value 1 selects phone mode; a null userConfig or any other value falls to
        // the email branch. onConfirmClick repeats this test so the button label and its action
        // agree.
        if (userConfig?.isPhoneService == 1) {
            confirmButton?.text = getString(R.string.string_call)
            contentText?.text = getString(R.string.string_system_chat_content_phone)
        } else {
            confirmButton?.text = getString(R.string.string_email_confrim)
            contentText?.text = getString(R.string.string_system_chat_content)
        }
        timeText?.text = AnalyticsManager.getInstance().userConfig?.serviceTime
    }

    private fun onConfirmClick(view: View?) {
        val userConfig = AnalyticsManager.getInstance().userConfig
        if (userConfig?.isPhoneService == 1) {
            callService()
        } else {
            copyServiceContent()
        }
    }

    private fun onCloseClick(view: View?) {
        dismiss()
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    /**
     * 拨打客服电话
     */
    private fun callService() {
        // The contact event is reported with an empty JSON payload before the dialer opens.
        AnalyticsManager.getInstance().reportEvent("contact_csd", JSONObject())
        // ACTION_DIAL only opens the dialer with the number filled in and does not place the call.
        val intent = Intent(Intent.ACTION_DIAL)
        intent.data = Uri.parse("tel:" + AnalyticsManager.getInstance().userConfig?.serviceContent)
        startActivity(intent)
    }

    /**
     * 复制客服邮箱
     */
    private fun copyServiceContent() {
        // Requires the dialog to be attached, since context!! throws when it is null.
        val clipboard = context!!.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
        val serverEmail = AnalyticsManager.getInstance().userConfig?.serviceContent
        val clip = ClipData.newPlainText("label", serverEmail)
        clipboard.setPrimaryClip(clip)
        val copySuccess = getString(R.string.string_copy_success)
        // The success toast follows setPrimaryClip directly, with no check of what was copied.
        ToastUtil.showToast(copySuccess)
    }

    /**
     * The dialog holds nothing that needs explicit release.
     */
    override fun releaseResources() {}

}
