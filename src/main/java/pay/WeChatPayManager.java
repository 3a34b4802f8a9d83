package pay;

import com.lib.wd.bean.PaymentsP;
import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.modelpay.PayResp;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import analytics.AnalyticsManager;

import event.EventMessage;

import org.greenrobot.eventbus.EventBus;

/**
 * WeChat pay: hands an order the server created to the WeChat app. WeChat's answer comes back
 * through WXPayEntryActivity and goes on by EventBus with the order, its resp set: 103 paid, 104
 * not paid.
 */
public final class WeChatPayManager {
    private static final WeChatPayManager instance = new WeChatPayManager();

    /** The order WeChat is paying; its answer is handed on with it. */
    private PaymentsP payment;

    private WeChatPayManager() {
    }

    public static WeChatPayManager getInstance() {
        return instance;
    }

    public void pay(PaymentsP data) {
        // Stored before sending, since the not-sent path below calls onResp at once and reads it.
        payment = data;
        IWXAPI api = WXAPIFactory.createWXAPI(AnalyticsManager.getInstance().getContext(), data.getAppid(), true);
        api.registerApp(data.getAppid());
        PayReq req = new PayReq();
        req.appId = data.getAppid();
        req.partnerId = data.getPartnerid();
        req.prepayId = data.getPrepayid();
        req.nonceStr = data.getNoncestr();
        req.timeStamp = data.getTimestamp();
        req.packageValue = data.getPackageValue();
        req.sign = data.getSign();
        // Without the WeChat app the request is not sent: that is the answer, not paid.
        if (!api.sendReq(req)) {
            PayResp resp = new PayResp();
            // ERR_UNSUPPORT is not ERR_OK, so this order goes out as 104.
            resp.errCode = BaseResp.ErrCode.ERR_UNSUPPORT;
            resp.errStr = "未安装微信";
            resp.prepayId = req.prepayId;
            onResp(resp);
        }
    }

    /** WeChat sends no requests to a pay entry. */
    public void onReq(BaseReq req) {
    }

    public void onResp(BaseResp resp) {
        // A pay answer has type COMMAND_PAY_BY_WX; other answers are ignored and the stored order
        // is kept.
        if (resp.getType() != ConstantsAPI.COMMAND_PAY_BY_WX) {
            return;
        }
        // An answer with no stored order, such as a second answer for one order, still posts, with
        // an empty order.
        PaymentsP data = payment != null ? payment : new PaymentsP();
        // Cleared so each stored order is reported once.
        payment = null;
        data.setResp(resp);
        EventBus.getDefault().post(new EventMessage<>(resp.errCode == BaseResp.ErrCode.ERR_OK ? 103 : 104, data));
    }
}
