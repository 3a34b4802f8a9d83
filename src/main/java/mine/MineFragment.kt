package mine

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import analytics.AnalyticsManager
import app.ui.dialog.BaseFragment
import com.bytedance.applog.tracker.Tracker
import com.lib.wd.bean.UserData
import com.lib.wd.util.GlideEngine
import com.main.wd.R

/**
 * 我的: the user's state (name, head, VIP) and the entries to login or the user's details,
 * recharge, favourites, refunds and about.
 */
class MineFragment : BaseFragment() {

    override fun getLayoutId(): Int {
        return R.layout.fragment_mine
    }

    /**
     * requireView throws when there is no view, so this must run only once the view is created.
     */
    override fun setupListeners() {
        // Signed in (more than the device's guest), the head opens the user's details; otherwise
        // the login.
        requireView().findViewById<View>(R.id.rl_user).setOnClickListener { view ->
            Tracker.onClick(view)
            // Checked at tap time, so a login made after the listeners were set is honoured.
            if (UserData.isBinding()) {
                AnalyticsManager.getInstance().jumpHelper.gotoUserDetail()
            } else {
                AnalyticsManager.getInstance().jumpHelper.gotoLogin("mine")
            }
        }
        requireView().findViewById<View>(R.id.rl_vip).setOnClickListener { view ->
            Tracker.onClick(view)
            AnalyticsManager.getInstance().jumpHelper.gotoRecharge("mine_vip")
        }
        requireView().findViewById<View>(R.id.ll_collect).setOnClickListener { view ->
            Tracker.onClick(view)
            AnalyticsManager.getInstance().jumpHelper.gotoCollect()
        }
        requireView().findViewById<View>(R.id.ll_refund).setOnClickListener { view ->
            Tracker.onClick(view)
            AnalyticsManager.getInstance().jumpHelper.gotoRefundList()
        }
        requireView().findViewById<View>(R.id.ll_about).setOnClickListener { view ->
            Tracker.onClick(view)
            AnalyticsManager.getInstance().jumpHelper.gotoAboutMe()
        }
    }

    /**
     * Shows the user's state; the refund entry only where the user config allows it.
     */
    override fun onVisible() {
        // There may be no view yet, or no longer one; then nothing is shown.
        val root = view ?: return
        val userData = UserData.getInstance()
        val tvName = root.findViewById<TextView>(R.id.tv_name)
        val tvVip = root.findViewById<TextView>(R.id.tv_vip)
        if (UserData.isBinding()) {
            tvName.text = userData.userNickName
            GlideEngine.createGlideEngine().loadImage(requireContext(), userData.headUrl, root.findViewById<ImageView>(R.id.iv_head))
        } else {
            tvName.text = getString(R.string.tabs_click_login)
        }
        // The server's words for the VIP state: the days left, or the offer to a non-VIP.
        tvVip.text = userData.vipContent
        // A missing user config is not 1, so the refund entry stays hidden until a config says
        // otherwise.
        val showRefund = AnalyticsManager.getInstance().userConfig?.isShowRefund == 1
        root.findViewById<View>(R.id.ll_refund).visibility = if (showRefund) View.VISIBLE else View.GONE
    }
}
