package presenter;

import com.lib.wd.bean.EvaluateBean;
import com.lib.wd.bean.Payments;
import com.lib.wd.bean.PaymentChannel;
import com.lib.wd.bean.PaymentsP;
import com.lib.wd.bean.PrivilegeBean;
import com.lib.wd.bean.RechargeBean;
import com.lib.wd.bean.RechargeP;
import com.lib.wd.bean.RechargetResultP;
import com.lib.wd.util.ToastUtil;

import app.remote.ApiRepository;
import app.remote.BaseCallback;

import contract.PayView;

import mvp.BasePresenter;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;

/**
 * Loads the recharge products and pays for one. A payment creates an order on the server, then the
 * navigator hands it to WeChat (payType 1) or Alipay. Their answers reach the screens by EventBus;
 * Alipay's is reported back here, and the server alone says whether the order is paid.
 */
public final class PayPresenter extends BasePresenter<PayView> {

    private RechargeP rechargeP;
    /**
     * These lists are cleared and refilled, never replaced, so anyone holding them sees each load.
     */
    private final List<RechargeBean> recharges = new ArrayList<>();
    private final List<PrivilegeBean> privileges = new ArrayList<>();
    private final List<EvaluateBean> evaluates = new ArrayList<>();
    /**
     * Unlike the lists above, each load and setPayChannels replace this list, so a reference taken
     * earlier goes stale.
     */
    private List<PaymentChannel> payChannels = new ArrayList<>();
    private int selectedChannelIndex;
    private String comeFrom = "";
    private String payType = "";
    /**
     * True from an order's request until its answer is handled; a second pay meanwhile is ignored.
     */
    private boolean loading;

    public PayPresenter(PayView view) {
        super(view);
    }

    /**
     * The entry the screen was opened from; the products of that entry are loaded.
     */
    public void setComeFromKey(String comeFrom) {
        this.comeFrom = comeFrom;
        // The products are requested again on every call, even for the same entry.
        try {
            ApiRepository.getSharedInstance().fetchRecharge(comeFrom).subscribe(new BaseCallback<RechargeP>() {
                @Override
                public void onSuccess(RechargeP data, String msg) {
                    onRechargeLoaded(data);
                }

                @Override
                public void onError(Throwable e) {
                    super.onError(e);
                    PayView view = getView();
                    if (view != null) {
                        view.onRequestError();
                    }
                }
            });
        } catch (JSONException e) {
            // JSONException comes from building the request, not from the network, and is rethrown
            // unchecked.
            throw new IllegalStateException(e);
        }
    }

    public String getComeFrom() {
        return comeFrom;
    }

    /**
     * The pay type ("1" WeChat, "2" Alipay) whose channel is chosen first when the products
     * arrive.
     */
    public void setPayType(String payType) {
        this.payType = payType;
    }

    private void onRechargeLoaded(RechargeP data) {
        PayView view = getView();
        // When the view is gone nothing is stored, so the getters keep returning the previous
        // products.
        if (view == null) {
            return;
        }
        view.hideLoading();
        // A refusal keeps the previous products and channels.
        if (data.getErrorCode() != 0) {
            ToastUtil.INSTANCE.showToast(data.getErrorMsg());
            return;
        }
        rechargeP = data;
        replace(recharges, data.getProducts());
        replace(privileges, data.getPrivileges());
        replace(evaluates, data.getEvaluates());
        payChannels = data.getPayChannels() == null ? new ArrayList<>() : data.getPayChannels();
        selectedChannelIndex = 0;
        // With no match the index stays 0; with several matches the last one wins; with no
        // channels it is 0 with nothing behind it.
        for (int i = 0; i < payChannels.size(); i++) {
            // The pay type is compared as text, so payType has to be "1" or "2".
            if (String.valueOf(payChannels.get(i).getPayType()).equals(payType)) {
                selectedChannelIndex = i;
            }
        }
        view.renderData();
    }

    private static <T> void replace(List<T> list, List<T> items) {
        list.clear();
        if (items != null) {
            list.addAll(items);
        }
    }

    public RechargeP getRechargeP() {
        return rechargeP;
    }

    public List<RechargeBean> getRecharges() {
        return recharges;
    }

    public List<PrivilegeBean> getPrivileges() {
        return privileges;
    }

    public List<EvaluateBean> getEvaluates() {
        return evaluates;
    }

    public List<PaymentChannel> getPayChannels() {
        return payChannels;
    }

    public void setPayChannels(List<PaymentChannel> payChannels) {
        this.payChannels = payChannels;
    }

    public int getSelectedChannelIndex() {
        return selectedChannelIndex;
    }

    public void setSelectedChannel(int index) {
        // The index is not checked against the size of the channel list.
        this.selectedChannelIndex = index;
    }

    /**
     * The product list's choice: the screen shows that product's details.
     */
    public void onRechargeSelected(int index) {
        PayView view = getView();
        if (view != null) {
            view.showItemDetail(index);
        }
    }

    public void setLoading(boolean loading) {
        this.loading = loading;
        PayView view = getView();
        if (view != null) {
            // The view gets 1 while an order is pending and 0 otherwise.
            view.onStatusChanged(loading ? 1 : 0);
        }
    }

    /**
     * Creates the order of product id on the server and hands it to WeChat when the answer names
     * payType 1, otherwise to Alipay with the order string. A refusal of the server is shown as
     * its message.
     */
    public void pay(long id, String payScene, RechargeBean bean, String payFrom, String payType) {
        // A pay request while another order is pending is dropped, not queued.
        if (loading) {
            return;
        }
        setLoading(true);
        PayView view = getView();
        if (view != null) {
            view.onStartLoading();
        }
        try {
            ApiRepository.getSharedInstance().createPayment(id, payScene, payFrom, payType).subscribe(new BaseCallback<PaymentsP>() {
                @Override
                public void onSuccess(PaymentsP data, String msg) {
                    if (data.getErrorCode() != 0) {
                        setLoading(false);
                        ToastUtil.INSTANCE.showToast(data.getErrorMsg());
                        return;
                    }
                    // After a successful order loading stays true: only a refusal or an error here
                    // clears it, so a later pay is ignored until setLoading(false) is called.
                    if (data.getPayType() == 1) {
                        getRouter().startWxPay(data);
                    } else {
                        // Every pay type other than 1 goes to Alipay.
                        getRouter().startAliPay(data.getPayInfo());
                    }
                }

                @Override
                public void onError(Throwable e) {
                    super.onError(e);
                    setLoading(false);
                    PayView view = getView();
                    if (view != null) {
                        view.onRequestError();
                    }
                }
            });
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * Reports Alipay's answer for the order to the server, then hands it to the view, unless
     * Alipay says paid ("9000", "8000") and the server, which alone knows, does not: then the view
     * gets the server's errorCode and message.
     */
    public void handlePayResult(RechargetResultP payInfo, String resultStatus, String memo) {
        try {
            ApiRepository.getSharedInstance().reportPayResult(payInfo, resultStatus, memo).subscribe(new BaseCallback<Payments>() {
                @Override
                public void onSuccess(Payments data, String msg) {
                    PayView view = getView();
                    if (view == null) {
                        return;
                    }
                    // Alipay "9000" with server errorCode 5 gives the view "5" and the server's
                    // message. Alipay "6001" reaches the view unchanged, whatever the server says.
                    boolean alipayPaid = "9000".equals(resultStatus) || "8000".equals(resultStatus);
                    if (alipayPaid && data.getErrorCode() != 0) {
                        view.onPayResult(String.valueOf(data.getErrorCode()), data.getErrorMsg());
                    } else {
                        view.onPayResult(resultStatus, memo);
                    }
                }

                @Override
                public void onError(Throwable e) {
                    // On error the view hears no pay result, only that the request failed.
                    super.onError(e);
                    PayView view = getView();
                    if (view != null) {
                        view.onRequestError();
                    }
                }
            });
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }
}
