/*
 * Shows a time-limited offer dialog where the user picks a payment channel and buys the bean's
 * product, with an optional countdown to the offer's end time. initView inflates the layout and
 * creates the channel adapter. initData fills text, images and channels from the NewlywedsOnlyBean
 * and may start a CountDown. initListener wires the close button, the confirm button and the
 * channel clicks. Confirm pays through PayPresenter, after login and, when the product has extra
 * description text, after a PrivateAgreementDialog is agreed to. Payment outcomes arrive through
 * onEvent and onPayResult, which report analytics, show a toast and, on success, set paid before
 * dismissing.
 */
package recharge;

import android.content.Context;
import android.os.CountDownTimer;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ansen.shape.AnsenTextView;
import com.bytedance.applog.tracker.Tracker;
import com.lib.wd.bean.BaseBean;
import com.lib.wd.bean.PaymentChannel;
import com.lib.wd.bean.PaymentsP;
import com.lib.wd.bean.RechargeBean;
import com.lib.wd.bean.RechargetResultP;
import com.lib.wd.bean.UserData;
import com.lib.wd.bean.newBean.NewlywedsOnlyBean;
import com.lib.wd.dialog.PrivateAgreementDialog;
import com.lib.wd.util.GlideEngine;
import com.lib.wd.util.ToastUtil;
import com.lanbefen.wd.R;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.trello.rxlifecycle2.components.support.RxAppCompatActivity;

import alipay.AlipayResult;

import analytics.AnalyticsManager;

import app.recharge.ui.PayChannelAdapter;
import app.remote.ApiClient;
import app.remote.BaseCallback;
import app.ui.dialog.BaseDialog;
import app.ui.dialog.BaseMvpDialog;

import event.EventMessage;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;

import contract.PayView;

import presenter.PayPresenter;

import java.util.Collection;
import java.util.Iterator;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public final class NewlywedsOnlyDialog extends
        BaseMvpDialog<PayView, PayPresenter> implements PayView {

    public ImageView closeImage;
    public ImageView tipImage;
    public ImageView priceImage;
    public TextView titleView;
    public TextView contentView;
    public TextView hoursView;
    public TextView minuteView;
    public TextView secondsView;
    public AnsenTextView confirmButton;
    public RecyclerView payRecycler;
    public LinearLayout countDownLayout;

    /**
     * Created by startCountDown; dismiss cancels and clears it so ticks stop writing to the views
     * after the dialog closes.
     */
    public CountDownTimer countDownTimer;
    /**
     * Built on the first confirm that needs the agreement and reused on every later confirm.
     */
    public PrivateAgreementDialog agreementDialog;

    public PayChannelAdapter payAdapter;
    public NewlywedsOnlyBean data;
    /**
     * Index of the selected channel in the bean's channel list. It starts at 0 and is set from the
     * bean's default in initData or by ChannelSelector.
     */
    public int payPosition;
    /**
     * Set once a payment succeeded, so the close that follows it offers nothing more.
     */
    public boolean paid;

    public NewlywedsOnlyDialog(Context context, NewlywedsOnlyBean data) {
        super(context, R.style.dialog);
        // Only the bean is kept here; views and channel lists are filled later by initView and
        // initData.
        this.data = data;
    }

    @Override
    public void initListener() {
        ImageView closeImage = this.closeImage;
        if (closeImage != null) {
            closeImage.setOnClickListener(view -> onCloseClick(this, view));
        }

        AnsenTextView confirmButton = this.confirmButton;
        if (confirmButton != null) {
            confirmButton.setOnClickListener(view -> onConfirmClick(this, view));
        }

        PayChannelAdapter adapter = this.payAdapter;
        if (adapter != null) {
            // Channel clicks are wired only if initView has already created payAdapter.
            adapter.setOnItemClickListener(new ChannelSelector());
        }
    }

    /**
     * Every close path ends here: the close button, a success toast, or a "9000"/"8000" pay
     * result. When the bean asks for it, the user is not VIP and did not just pay here (the VIP
     * state is refreshed only later), a ThirdPartyRechargeDialog is opened on the current activity
     * as a follow-up.
     */
    @Override
    public void dismiss() {
        super.dismiss();
        if (this.countDownTimer != null) {
            // The timer is stopped after the base dismiss and then nulled, so a closed dialog
            // keeps no live timer.
            this.countDownTimer.cancel();
        }

        this.countDownTimer = null;
        // The follow-up needs isShowThirdDialog to equal exactly 1. Checking paid first keeps it
        // from opening right after a success here.
        if (!this.paid && this.data.isShowThirdDialog() == 1 && !UserData.Companion.isVip()) {
            // The follow-up opens on the activity that AnalyticsManager returns, not on this
            // dialog's context.
            RxAppCompatActivity activity = AnalyticsManager.getInstance().getActivity();
            ThirdPartyRechargeDialog thirdDialog = new ThirdPartyRechargeDialog(activity, this.data);
            thirdDialog.show();
        }

    }

    @Override
    public void initView() {
        // Touching outside the dialog does not close it.
        this.setCanceledOnTouchOutside(false);
        this.setContentView(R.layout.dialog_newlyweds_only);
        this.closeImage = (ImageView) this.findViewById(R.id.iv_close);
        View view = this.findViewById(R.id.iv_tip);
        this.tipImage = (ImageView) view;
        view = this.findViewById(R.id.iv_price);
        this.priceImage = (ImageView) view;
        this.titleView = (TextView) this.findViewById(R.id.tv_title_first);
        this.contentView = (TextView) this.findViewById(R.id.tv_content);
        this.hoursView = (TextView) this.findViewById(R.id.tv_hours);
        this.minuteView = (TextView) this.findViewById(R.id.tv_minute);
        this.secondsView = (TextView) this.findViewById(R.id.tv_seconds);
        this.confirmButton = (AnsenTextView) this.findViewById(R.id.tv_confirm);
        this.payRecycler = (RecyclerView) this.findViewById(R.id.rv_pay);
        this.countDownLayout = (LinearLayout) this.findViewById(R.id.ll_count_down);
        RecyclerView recycler = this.payRecycler;
        if (recycler != null) {
            // Channels are laid out in a two-column grid. The adapter is stored in payAdapter,
            // which initListener, initData and ChannelSelector all read.
            recycler.setLayoutManager(new GridLayoutManager(recycler.getContext(), 2));
            recycler.setAdapter(this.payAdapter = new PayChannelAdapter());
        }

    }

    @Override
    public void initData() {
        Collection<PaymentChannel> channels = this.data.getPayChannels();
        // With no channels, none is selected and the adapter gets no list. The text, images and
        // countdown below are still set.
        if (channels != null && !channels.isEmpty()) {
            List<PaymentChannel> payChannelList = this.data.getPayChannels();
            // The bean's default index is marked only when it is inside the list. Otherwise the
            // first channel is marked and payPosition keeps its value, which is 0 on a fresh
            // dialog. For example, with 3 channels and a default of 5, channel 0 is selected.
            if (payChannelList.size() > this.data.getDefaultChannelPos()) {
                payChannelList = this.data.getPayChannels();
                payChannelList.get(this.data.getDefaultChannelPos()).setSelect(true);
                this.payPosition = this.data.getDefaultChannelPos();
            } else {
                payChannelList = this.data.getPayChannels();
                payChannelList.get(0).setSelect(true);
            }

            // addAll puts the same PaymentChannel objects into the presenter's list, so select
            // flags changed through either list show in both.
            List presenterChannels = this.getPresenter().getPayChannels();
            payChannelList = this.data.getPayChannels();
            presenterChannels.addAll(payChannelList);
            PayChannelAdapter adapter = this.payAdapter;
            if (adapter != null) {
                payChannelList = this.data.getPayChannels();
                adapter.setChannels(payChannelList);
            }
        }

        // Images load from the bean's content and tip image values into priceImage and tipImage.
        GlideEngine.createGlideEngine().loadImage(this.context, this.data.getContent_img(), this.priceImage);
        GlideEngine.createGlideEngine().loadImage(this.context, this.data.getTip_img(), this.tipImage);
        TextView textView = this.titleView;
        if (textView != null) {
            String title = this.data.getTitle();
            textView.setText(title);
        }

        textView = this.contentView;
        if (textView != null) {
            String content = this.data.getContent();
            textView.setText(content);
        }

        // Milliseconds left until the bean's end time. Under 2 seconds, including an end time
        // already passed, the countdown row is hidden and no timer starts. For example, an end
        // 90,000 ms away starts a CountDown that first shows 00, 01 and 30.
        long time = this.data.getEndTime() - System.currentTimeMillis();
        if (time < 2000L) {
            LinearLayout layout = this.countDownLayout;
            if (layout != null) {
                layout.setVisibility(View.GONE);
            }
        } else {
            this.startCountDown(time);
        }

    }

    @Override
    public PayPresenter createPresenter() {
        return new PayPresenter(this);
    }

    @Override
    public <T> void onEvent(EventMessage<T> event) {
        // Only codes 101, 103 and 104 are handled; any other code is ignored. A JSONException from
        // building a report is rethrown unchecked.
        int code = event.getCode();
        Object data;
        String failReason;
        AnalyticsManager manager;
        JSONObject object;
        try {
            // Code 101 carries a RechargetResultP whose result string is parsed by AlipayResult. A
            // null payload reports pay_fail_payinfo, shows a failure toast and stops.
            if (code == 101) {
                data = event.getData();
                RechargetResultP payInfo = (RechargetResultP) data;
                if (payInfo == null) {
                    manager = AnalyticsManager.getInstance();
                    object = new JSONObject().put("fail_reason", "payInfo为空");
                    manager.reportEvent("pay_fail_payinfo", object);
                    ToastUtil.INSTANCE.showToast("支付失败");
                    return;
                }

                AlipayResult alipayResult = new AlipayResult(payInfo.getResult());
                String resultStatus = alipayResult.getResultStatus();
                // Loading is turned off before the raw status, memo and result are reported as
                // pay_result_upload.
                this.getPresenter().setLoading(false);
                object = new JSONObject();
                object.put("resultStatus", resultStatus);
                object.put("memo", alipayResult.getMemo());
                object.put("result", alipayResult.getResult());
                AnalyticsManager.getInstance().reportEvent("pay_result_upload", object);
                PayPresenter presenter = this.getPresenter();
                String memo = alipayResult.getMemo();
                // The memo falls back to an empty string, so handlePayResult never receives a null
                // memo.
                if (memo == null) {
                    memo = "";
                }

                // Once the result is handed over, loadUserInfo is posted to run 2 seconds later on
                // the calling thread's Looper.
                presenter.handlePayResult(payInfo, resultStatus, memo);
                (new Handler()).postDelayed(NewlywedsOnlyDialog::loadUserInfo, 2000L);
            } else if (code == 103) {
                this.getPresenter().setLoading(false);
                ToastUtil.INSTANCE.showToast("支付成功");
                AnalyticsManager.getInstance().reportEvent("pay_success_android", new JSONObject());
                this.paid = true;
                this.dismiss();
            } else if (code == 104) {
                this.getPresenter().setLoading(false);
                ToastUtil.INSTANCE.showToast("支付失败");
                data = event.getData();
                PaymentsP payments = data instanceof PaymentsP ? (PaymentsP) data : null;
                manager = AnalyticsManager.getInstance();
                object = new JSONObject();
                failReason = null;
                if (payments != null) {
                    BaseResp resp = payments.getResp();
                    if (resp != null) {
                        failReason = resp.errStr;
                    }
                }

                // When failReason is null, JSONObject.put removes the key, so the event is
                // reported with an empty object.
                object = object.put("fail_reason", failReason);
                manager.reportEvent("pay_fail_android", object);
            }
        } catch (JSONException e) {
            throw new RuntimeException(e);
        }

    }

    @Override
    public void onStartLoading() {
    }

    @Override
    public void onPayResult(String resultStatus, String memo) {
        // onDialogDismissed runs first, whatever the status turns out to be.
        this.onDialogDismissed();
        try {
            // Only 9000 and 8000 count as success. Any other status, including null, is reported
            // with memo as fail_reason.
            if (!TextUtils.equals(resultStatus, "9000") && !TextUtils.equals(resultStatus, "8000")) {
                AnalyticsManager.getInstance().reportEvent("pay_fail_android", new JSONObject().put("fail_reason", memo));
                ToastUtil.INSTANCE.showToast("支付失败");
            } else {
                AnalyticsManager.getInstance().reportEvent("pay_success_android", new JSONObject());
                ToastUtil.INSTANCE.showToast("支付成功");
                // paid is set before dismiss, the same as in the code-103 branch.
                this.paid = true;
                this.dismiss();
            }
        } catch (JSONException e) {
            throw new RuntimeException(e);
        }

    }

    @Override
    public void onStatusChanged(int status) {
    }

    public static final void onCloseClick(NewlywedsOnlyDialog dialog, View view) {
        // Tracker.onClick records the click before the dialog closes.
        Tracker.onClick(view);
        dialog.dismiss();
    }

    public static final void onConfirmClick(final NewlywedsOnlyDialog dialog, View view) {
        Tracker.onClick(view);
        final RechargeBean product = dialog.data.getProduct();
        // Without a product, confirm does nothing.
        if (product == null) {
            return;
        }

        // An empty descriptionExt means paying right away. Otherwise the same steps run only from
        // the agreement's onAgree.
        if (TextUtils.isEmpty(product.getDescriptionExt())) {
            // A user who is not bound is sent to login with the "recharge" tag instead of paying.
            if (!UserData.Companion.isBinding()) {
                dialog.getPresenter().getRouter().gotoLogin("recharge");
            } else {
                Collection<PaymentChannel> channels = dialog.data.getPayChannels();
                if (channels != null && !channels.isEmpty()) {
                    List<PaymentChannel> payChannelList = dialog.data.getPayChannels();
                    // If payPosition is beyond the bean's channel list, no payment starts and
                    // nothing is shown.
                    if (payChannelList.size() > dialog.payPosition) {
                        PayPresenter presenter = dialog.getPresenter();
                        long productId = product.getId();
                        List<PaymentChannel> selectedList = dialog.data.getPayChannels();
                        String payType = String.valueOf(selectedList.get(dialog.payPosition).getPayType());
                        // The product id, the product and the selected channel's pay type are
                        // passed, with "newlyweds_only_dialog" as both tag arguments.
                        presenter.pay(productId, "newlyweds_only_dialog", product, "newlyweds_only_dialog", payType);
                    }
                }
            }
        } else {
            // The listener captures the product from the click that builds the agreement dialog,
            // and later confirms reuse that listener.
            if (dialog.agreementDialog == null) {
                Context context = dialog.context;
                PrivateAgreementDialog agreement = new PrivateAgreementDialog(context);
                agreement.setAgreeListener(new PrivateAgreementDialog.AgreeListener() {
                    @Override
                    public void onAgree() {
                        // This repeats the direct pay path. payPosition is read when the user
                        // agrees, so a channel picked after the agreement opened is the one used.
                        if (!UserData.Companion.isBinding()) {
                            dialog.getPresenter().getRouter().gotoLogin("recharge");
                        } else {
                            Collection<PaymentChannel> channels = dialog.getData().getPayChannels();
                            if (channels != null && !channels.isEmpty()) {
                                List<PaymentChannel> payChannelList = dialog.getData().getPayChannels();
                                if (payChannelList.size() > dialog.payPosition) {
                                    PayPresenter presenter = dialog.getPresenter();
                                    long productId = product.getId();
                                    List<PaymentChannel> selectedList = dialog.getData().getPayChannels();
                                    String payType = String.valueOf(selectedList.get(dialog.payPosition).getPayType());
                                    presenter.pay(productId, "newlyweds_only_dialog", product, "newlyweds_only_dialog", payType);
                                }
                            }
                        }

                    }

                    @Override
                    public void cancel() {
                    }
                });
                dialog.agreementDialog = agreement;
            }

            // Skip while the agreement dialog is still open
            BaseDialog currentDialog = dialog.agreementDialog;
            // On each reopening, the content is set after show, from the descriptionExt of this
            // click's product.
            if ((currentDialog == null || currentDialog.isDismissed()) && dialog.agreementDialog != null) {
                BaseDialog baseDialog = dialog.agreementDialog;
                if (baseDialog != null) {
                    baseDialog.show();
                }

                PrivateAgreementDialog agreement = dialog.agreementDialog;
                if (agreement != null) {
                    agreement.setContent(product.getDescriptionExt());
                }
            }
        }

    }

    public final void startCountDown(long time) {
        // The new timer is bound to this dialog and ticks every second; dismiss cancels it.
        this.countDownTimer = new CountDown(time, this);
        CountDownTimer timer = this.countDownTimer;
        if (timer != null) {
            timer.start();
        }

    }

    public final NewlywedsOnlyBean getData() {
        return this.data;
    }

    public static final void loadUserInfo() {
        // Sends a request through the shared ApiClient service with a null-context callback whose
        // success handler is empty. It runs 2 seconds after a code-101 result.
        ApiClient.Companion.getInstance().getService().request((BaseCallback) (new BaseCallback<BaseBean>((Context) null) {
            @Override
            public void onSuccess(BaseBean data, String msg) {
            }
        }));
    }

    /**
     * 渠道切换
     */
    private final class ChannelSelector extends Lambda implements
            Function1 {
        /**
         * This is the adapter's item-click callback. The clicked position arrives boxed as a
         * Number.
         */
        @Override
        public Object invoke(Object position) {
            this.select(((Number) position).intValue());
            return Unit.INSTANCE;
        }

        /**
         * Positions past the end, and clicks on the channel already selected, are ignored.
         * Otherwise every channel in the presenter's list is cleared, the clicked one is selected
         * and the list is pushed to the adapter. For example, with 2 channels and payPosition 0,
         * clicking 1 turns channel 0 off, turns channel 1 on and sets payPosition to 1.
         */
        public final void select(int position) {
            List channels = NewlywedsOnlyDialog.this.getPresenter()
                    .getPayChannels();
            if (position <= channels.size() - 1 && NewlywedsOnlyDialog.this.payPosition != position) {
                Iterator iterator = channels.iterator();

                while (iterator.hasNext()) {
                    PaymentChannel channel = (PaymentChannel) iterator.next();
                    channel.setSelect(false);
                }

                NewlywedsOnlyDialog.this.payPosition = position;
                ((PaymentChannel) channels.get(position)).setSelect(true);
                PayChannelAdapter adapter = NewlywedsOnlyDialog.this.payAdapter;
                if (adapter != null) {
                    adapter.setChannels(channels);
                }
            }

        }

        ChannelSelector() {
            // The Kotlin Lambda base is given arity 1 to match Function1.
            super(1);
        }
    }

}
