/*
 * Shows a newcomer recharge offer with a top image and an optional countdown, and runs payment
 * through a PayPresenter. initView finds the views, initData loads the image and starts a
 * ThirdDialogCountDown or hides the countdown row, and initListener wires close and confirm.
 * Confirm pays directly, sends an unbound user to login, or first asks for agreement in a
 * PrivateAgreementDialog when the product has extra description text. Payment outcomes arrive
 * through onPayResult and onEvent, which report analytics events, show a toast and close the
 * dialog on success.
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

import com.ansen.shape.AnsenImageView;
import com.bytedance.applog.tracker.Tracker;
import com.lib.wd.bean.BaseBean;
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

import app.ui.dialog.BaseMvpDialog;

import analytics.AnalyticsManager;

import app.remote.ApiClient;
import app.remote.BaseCallback;

import presenter.PayPresenter;

import contract.PayView;

import event.EventMessage;

import alipay.AlipayResult;

import java.util.Objects;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 第三方充值 dialog
 */

public final class ThirdPartyRechargeDialog extends BaseMvpDialog<PayView, PayPresenter> implements PayView {

    /**
     * Source of the product, the top image and the offer end time.
     */
    public NewlywedsOnlyBean newlywedsBean;     //新人充值bean


    public ImageView ivTopBg;
    public TextView tvHours, tvMinute, tvSeconds;
    public LinearLayout llCountDown;
    public AnsenImageView ivConfirm;
    public ImageView ivClose;

    /**
     * Created on the first confirm that needs it and reused afterwards.
     */
    public PrivateAgreementDialog privacyDialog;
    /**
     * Non-null only while a countdown runs; dismiss cancels and clears it.
     */
    public CountDownTimer countDownTimer;

    public ThirdPartyRechargeDialog(Context context, NewlywedsOnlyBean data) {
        super(context, R.style.dialog);
        this.newlywedsBean = data;

    }

    /**
     * Static accessors let ThirdDialogCountDown reach the views; they return null until initView
     * has run.
     */
    public static final TextView getTvHours(ThirdPartyRechargeDialog dialog) {
        return dialog.tvHours;
    }

    public static final TextView getTvMinute(ThirdPartyRechargeDialog dialog) {
        return dialog.tvMinute;
    }

    public static final TextView getTvSeconds(ThirdPartyRechargeDialog dialog) {
        return dialog.tvSeconds;
    }

    public static final LinearLayout getLlCountDown(ThirdPartyRechargeDialog dialog) {
        return dialog.llCountDown;
    }


    @Override
    public void initView() {

        setCanceledOnTouchOutside(false);

        setContentView(R.layout.dialog_third);

        ivTopBg = findViewById(R.id.iv_top_bg);
        tvHours = findViewById(R.id.tv_hours);
        tvMinute = findViewById(R.id.tv_minute);
        tvSeconds = findViewById(R.id.tv_seconds);
        llCountDown = findViewById(R.id.ll_count_down);
        ivConfirm = findViewById(R.id.iv_confirm);
        ivClose = findViewById(R.id.iv_close);

    }

    @Override
    public void initListener() {

        ImageView ivClose = this.ivClose;
        if (ivClose != null) {
            ivClose.setOnClickListener(v -> {
                Tracker.onClick(v);
                dismiss();
            });
        }
        AnsenImageView ivConfirm = this.ivConfirm;
        if (ivConfirm != null) {

            ivConfirm.setOnClickListener(v -> {
                Tracker.onClick(v);

                // A missing product makes the confirm tap do nothing.
                RechargeBean product = newlywedsBean.getProduct();
                if (product == null) return;
                // An empty extra description skips the agreement step.
                if (TextUtils.isEmpty(product.getDescriptionExt())) {
                    // Users without binding are sent to login tagged "recharge" and no payment
                    // starts.
                    if (!UserData.Companion.isBinding()) {
                        getPresenter().getRouter().gotoLogin("recharge");
                        return;
                    } else {
                        getPresenter().pay(product.getId(), "third_dialog",
                                product, "third_dialogc", "2");
                    }
                } else {


                    // Built once; its agree listener keeps the product read on the click that
                    // created it.
                    if (privacyDialog == null) {

                        privacyDialog = new PrivateAgreementDialog(context);
                        privacyDialog.setAgreeListener(new PrivateAgreementDialog.AgreeListener() {
                            @Override
                            public void onAgree() {
                                // Agreeing repeats the same binding check and payment call as the
                                // direct path.
                                if (!UserData.Companion.isBinding()) {
                                    getPresenter().getRouter().gotoLogin("recharge");
                                    return;
                                } else {
                                    getPresenter().pay(product.getId(), "third_dialog",
                                            product, "third_dialogc", "2");
                                }
                            }

                            @Override
                            public void cancel() {

                            }
                        });
                    }
                    // Shows the agreement only when isDismissed reports it closed, then loads the
                    // product's extra description as its content.
                    if (privacyDialog == null || privacyDialog.isDismissed()) {
                        if (privacyDialog != null) {
                            privacyDialog.show();
                        }
                        if (privacyDialog != null) {
                            privacyDialog.setContent(product.getDescriptionExt());
                        }
                    }

                }


            });
        }
    }


    @Override
    public void initData() {
        super.initData();

        NewlywedsOnlyBean newOnlyBean = this.newlywedsBean;
        // Throws NullPointerException if ivTopBg is still null, so initView must have found it
        // before initData runs.
        GlideEngine.createGlideEngine().loadImage(context, this.newlywedsBean.getThird_content_img(), Objects.requireNonNull(ivTopBg));


        long endTime = newOnlyBean.getEndTime();
        long leftDateTime = endTime - System.currentTimeMillis();
        //剩余时间如果小于2s
        if (leftDateTime < 2 * 1000) {
            LinearLayout llCountDown = this.llCountDown;
            if (llCountDown != null)
                llCountDown.setVisibility(View.GONE);
        } else {
            startCountDown(leftDateTime);
        }


    }


    /**
     * 倒计时
     *
     * @param leftMills 倒计时开始的毫秒值
     */
    public final void startCountDown(long leftMills) {

        countDownTimer = new ThirdDialogCountDown(leftMills, this);

        countDownTimer.start();

    }

    @Override
    public void dismiss() {
        // Cancelling stops ticks after close; nulling marks that no countdown runs.
        super.dismiss();
        if (countDownTimer != null)
            countDownTimer.cancel();
        countDownTimer = null;
    }

    @Override
    public PayPresenter createPresenter() {
        return new PayPresenter(this);
    }

    @Override
    public void onStartLoading() {
    }


    @Override
    public void onPayResult(String resultStatus, String memo) {

        // Called before the status check, so it runs on success and failure alike.
        onDialogDismissed();

        // Either of these two status strings counts as success; anything else, null included, is a
        // failure.
        if (TextUtils.equals(resultStatus, "9000") || TextUtils.equals(resultStatus, "8000")) {
            AnalyticsManager.getInstance().reportEvent("pay_success_android", new JSONObject());


            ToastUtil.INSTANCE.showToast("支付成功");
            this.dismiss();
        } else {
            JSONObject data = new JSONObject();
            try {
                // A null memo leaves fail_reason out, since JSONObject.put with a null value
                // removes the name.
                data.put("fail_reason", memo);
            } catch (JSONException e) {
                // put throws only for a null name or a non-finite number, neither possible with
                // these arguments.
                throw new IllegalStateException(e);
            }
            AnalyticsManager.getInstance().reportEvent("pay_fail_android", data);

            ToastUtil.INSTANCE.showToast("支付失败");
        }
    }

    @Override
    public void onStatusChanged(int status) {
    }

    /**
     * Handles event codes 101, 103 and 104 and ignores all others.
     */
    @Override
    public <T> void onEvent(EventMessage<T> event) {
        //支付宝支付结果
        if (event.getCode() == 101) {
            // Code 101 must carry a RechargetResultP or null; any other type throws
            // ClassCastException here.
            RechargetResultP payments = (RechargetResultP) event.getData();
            // A missing payload is reported and shown as a failure, and returns without touching
            // the presenter's loading state.
            if (payments == null) {
                JSONObject data = new JSONObject();
                try {
                    data.put("fail_reason", "payInfo为空");
                } catch (JSONException e) {
                    throw new IllegalStateException(e);
                }
                AnalyticsManager.getInstance().reportEvent("pay_fail_payinfo", data);
                ToastUtil.INSTANCE.showToast("支付失败");
                return;
            }
            // The parsed status, memo and result go into the pay_result_upload event before the
            // presenter handles the outcome.
            AlipayResult resultObj = new AlipayResult(payments.getResult());
            String resultStatus = resultObj.getResultStatus();
            getPresenter().setLoading(false);

            JSONObject data = new JSONObject();
            try {
                data.put("resultStatus", resultStatus);
                data.put("memo", resultObj.getMemo());
                data.put("result", resultObj.getResult());
            } catch (JSONException e) {
                throw new IllegalStateException(e);
            }
            AnalyticsManager.getInstance().reportEvent("pay_result_upload", data);
            String memo = resultObj.getMemo();
            // A null memo is passed on as an empty string.
            getPresenter().handlePayResult(payments, resultStatus, memo == null ? "" : memo);

            // new Handler() uses the calling thread's looper; two seconds later user info is
            // fetched again, whatever the payment outcome.
            Handler handler = new Handler();
            handler.postDelayed(ThirdPartyRechargeDialog::refreshUserInfo, 2000);

        //支付成功
        } else if (event.getCode() == 103) {
            // Code 103 is success: loading cleared, toast, success event, dismiss.
            getPresenter().setLoading(false);
            ToastUtil.INSTANCE.showToast("支付成功");
            AnalyticsManager.getInstance().reportEvent("pay_success_android", new JSONObject());

            dismiss();
        //微信支付失败
        } else if (event.getCode() == 104) {
            getPresenter().setLoading(false);
            ToastUtil.INSTANCE.showToast("支付失败");
            PaymentsP payments = null;
            // The payload is used only if it is a PaymentsP; otherwise, or without a response,
            // fail_reason stays null and the put below drops the key.
            T data = event.getData();
            if (data instanceof PaymentsP) {
                payments = (PaymentsP) data;
            }
            String failReason = null;
            if (payments != null) {
                BaseResp resp = payments.getResp();
                if (resp != null) {
                    failReason = resp.errStr;
                }
            }
            JSONObject failData = new JSONObject();
            try {
                failData.put("fail_reason", failReason);
            } catch (JSONException e) {
                throw new IllegalStateException(e);
            }
            AnalyticsManager.getInstance().reportEvent("pay_fail_android", failData);

        }
    }

    /**
     * Fires a user info request whose success handler is empty, so this method uses nothing from
     * the reply.
     */
    public static void refreshUserInfo() {
        ApiClient.Companion.getInstance().getService().getUserInfo(new BaseCallback<BaseBean>(null) {
            @Override
            public void onSuccess(BaseBean data, String msg) {

            }
        });
    }
}
