/*
 * Fetches the user's refundable orders into a list the view reads, and posts refund requests. Each
 * call subscribes a BaseCallback whose onSuccess first checks errorCode. Only on zero does it
 * update state and notify a view that is still attached.
 */
package presenter;

import com.lib.wd.bean.BaseBean;
import com.lib.wd.bean.RefundBean;
import com.lib.wd.bean.RefundP;
import com.lib.wd.util.ToastUtil;

import app.remote.ApiRepository;
import app.remote.BaseCallback;

import contract.RefundView;

import mvp.BasePresenter;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * Loads the user's refundable orders and submits refund requests. An answer with a non-zero
 * errorCode is shown as a toast of the server's message.
 */
public final class RefundPresenter extends BasePresenter<RefundView> {

    /**
     * getRefundList returns this same instance, so a view holding it sees each reload after
     * refreshList; it is cleared and refilled in place, never replaced.
     */
    private final List<RefundBean> refundList = new ArrayList<>();

    public RefundPresenter(RefundView view) {
        super(view);
    }

    /** The orders of the last load; empty until one arrives. */
    public List<RefundBean> getRefundList() {
        return refundList;
    }

    public void loadRefundList() {
        ApiRepository.getSharedInstance().fetchRefundInfo().subscribe(new BaseCallback<RefundP>(getView()) {
            @Override
            public void onSuccess(RefundP data, String msg) {
                // On a server error the previous orders stay in the list and the view is not
                // refreshed.
                if (data.getErrorCode() != 0) {
                    ToastUtil.INSTANCE.showToast(data.getErrorMsg());
                    return;
                }
                // Clearing first makes a reload replace the old orders instead of appending to
                // them; a null userOrder leaves the list empty.
                refundList.clear();
                if (data.getUserOrder() != null) {
                    refundList.addAll(data.getUserOrder());
                }
                // The view may have been detached while the request was in flight, so it is
                // checked before use.
                RefundView view = getView();
                if (view != null) {
                    view.refreshList();
                }
            }
        });
    }

    /**
     * The body is passed to postJsonObject as given; onRefundSuccess is called only when the
     * answer's errorCode is 0.
     */
    public void applyRefund(JSONObject body) {
        ApiRepository.getSharedInstance().postJsonObject(body).subscribe(new BaseCallback<BaseBean>(getView()) {
            @Override
            public void onSuccess(BaseBean data, String msg) {
                if (data.getErrorCode() != 0) {
                    ToastUtil.INSTANCE.showToast(data.getErrorMsg());
                    return;
                }
                RefundView view = getView();
                if (view != null) {
                    view.onRefundSuccess();
                }
            }
        });
    }
}
