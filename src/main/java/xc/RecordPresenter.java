/*
 * Sends collect and uncollect requests for the record held in the record field and routes the
 * server's answer to the view. Both public methods follow the same steps: check the record, fetch
 * the repository from ApiClient, and send the id. The callback then notifies the view on error
 * code 0 or shows the server's message as a toast otherwise. The record is read afresh on each
 * call, so setRecord must come first, and a later setRecord changes what the next call sends. The
 * two calls differ in how the id is packed and how the request is started.
 */
package xc;

import com.home.R;
import com.lib.wd.bean.BaseBean;
import com.lib.wd.bean.RecordBean;
import com.lib.wd.util.ToastUtil;

import mvp.BasePresenter;

import kotlin.jvm.internal.Intrinsics;

import app.remote.ApiClient;
import app.remote.ApiRepository;
import app.remote.BaseCallback;

import analytics.AnalyticsManager;

import java.util.Collections;

import org.json.JSONObject;

/**
 * Sends collect and uncollect requests for one record and reports success to the view; failures are
 * shown as toasts.
 */
public final class RecordPresenter extends BasePresenter<RecordView> {

    /**
     * Must be set with a real id before collect or cancelCollect is called; null or id -1 only
     * produces an error toast.
     */
    public RecordBean record;

    public RecordPresenter(RecordView context) {
        super(context);
    }

    public final RecordBean getRecord() {
        return this.record;
    }

    public final void setRecord(RecordBean record) {
        this.record = record;
    }

    /**
     * Collects the record: sends its id to the collect call, and signals onCollectSuccess on error
     * code 0.
     */
    public final void collect() {
        RecordBean recordBean = this.record;
        // An id of -1 marks a record without an id. In that case, or when the record is null, the
        // system-error string is read through the context AnalyticsManager holds, shown as a
        // toast, and nothing is sent.
        if (recordBean == null || recordBean.getId() == -1) {
            ToastUtil toastUtil = ToastUtil.INSTANCE;
            String message = AnalyticsManager.getInstance().getContext().getString(R.string.string_system_error);
            Intrinsics.checkNotNullExpressionValue(message, "getInstance().context.ge\u2026ring.string_system_error)");
            toastUtil.showToast(message);
            return;
        }
        ApiRepository repository = ApiClient.Companion.getRepository();
        RecordBean current = this.record;
        // The id becomes a JSON string field, not a number: id 42 gives the body
        // {"recordId":"42"}.
        repository.collectRecord(new JSONObject(Collections.singletonMap("recordId", String.valueOf(current != null ? Long.valueOf(current.getId()) : null))).toString()).subscribe(new BaseCallback<BaseBean>() {
            @Override
            public void onResult(BaseBean data, String msg) {
                Intrinsics.checkNotNullParameter(data, "data");
                // Error code 0 means success. If no view is attached, the success is dropped
                // without any message.
                if (data.getErrorCode() == 0) {
                    RecordView view = RecordPresenter.this.getView();
                    if (view != null) {
                        view.onCollectSuccess();
                        return;
                    }
                    return;
                }
                ToastUtil toastUtil = ToastUtil.INSTANCE;
                String errorMsg = data.getErrorMsg();
                // A null errorMsg makes this check throw instead of showing a toast.
                Intrinsics.checkNotNullExpressionValue(errorMsg, "data.errorMsg");
                toastUtil.showToast(errorMsg);
            }
        });
    }

    /**
     * Same guard and flow as collect but with the uncollect call, ending in
     * onCollectCancelled.
     */
    public final void cancelCollect() {
        RecordBean recordBean = this.record;
        if (recordBean == null || recordBean.getId() == -1) {
            ToastUtil toastUtil = ToastUtil.INSTANCE;
            String message = AnalyticsManager.getInstance().getContext().getString(R.string.string_system_error);
            Intrinsics.checkNotNullExpressionValue(message, "getInstance().context.ge\u2026ring.string_system_error)");
            toastUtil.showToast(message);
            return;
        }
        ApiRepository repository = ApiClient.Companion.getRepository();
        RecordBean current = this.record;
        // Unlike collect, the bare id string is the argument, for example "42", and the call is
        // started with enqueue rather than subscribe.
        repository.uncollectRecord(String.valueOf(current != null ? Long.valueOf(current.getId()) : null)).enqueue(new BaseCallback<BaseBean>() {
            @Override
            public void onResult(BaseBean data, String msg) {
                Intrinsics.checkNotNullParameter(data, "data");
                // Same success rule as in collect, ending in onCollectCancelled.
                if (data.getErrorCode() == 0) {
                    RecordView view = RecordPresenter.this.getView();
                    if (view != null) {
                        view.onCollectCancelled();
                        return;
                    }
                    return;
                }
                ToastUtil toastUtil = ToastUtil.INSTANCE;
                String errorMsg = data.getErrorMsg();
                Intrinsics.checkNotNullExpressionValue(errorMsg, "data.errorMsg");
                toastUtil.showToast(errorMsg);
            }
        });
    }
}
