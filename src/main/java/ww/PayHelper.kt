package ww

import analytics.AnalyticsManager
import com.alipay.sdk.app.AuthTask
import com.alipay.sdk.app.PayTask
import com.lib.wd.bean.RechargetResultP
import event.EventMessage
import org.greenrobot.eventbus.EventBus

/**
 * Alipay's pay and sign-in, started from the current screen. Alipay blocks until it answers, so
 * each call runs on a thread of its own; the answer goes out by EventBus: 101 with the order string
 * and Alipay's raw answer for a payment, 100 with Alipay's answer map for a sign-in.
 */
class PayHelper private constructor() {

    fun aliPay(orderString: String) {
        // The activity is read on the caller's thread, before the worker starts.
        val activity = AnalyticsManager.getInstance().getActivity()
        Thread {
            // This call blocks until Alipay answers, which is why it must stay off the main
            // thread.
            val rawResult = PayTask(activity).pay(orderString, true)
            // Subscribers tell the two answers apart only by code, 101 or 100. By default EventBus
            // delivers on this worker thread.
            EventBus.getDefault().post(EventMessage(101, RechargetResultP(orderString, rawResult)))
        }.start()
    }

    fun aliAuth(authInfo: String) {
        val activity = AnalyticsManager.getInstance().getActivity()
        Thread {
            val result = AuthTask(activity).authV2(authInfo, true)
            EventBus.getDefault().post(EventMessage(100, result))
        }.start()
    }

    companion object {
        /**
         * Created eagerly, so every caller shares this one instance.
         */
        private val instance = PayHelper()

        fun getInstance(): PayHelper = instance
    }
}
