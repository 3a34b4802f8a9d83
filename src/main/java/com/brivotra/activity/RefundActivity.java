/*
 * Lets the user file a refund request. The order number and amount can be prefilled from a
 * RefundBean passed in the launch intent, a bottom picker sets the reason, and an online support
 * dialog can be opened. submitRefund checks the required fields, builds a JSON body and hands it
 * to RefundPresenter, which reports back through onRefundSuccess. The launcher and initData read
 * and write the intent extra under the same key, dataKey.
 */
package com.brivotra.activity;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.FragmentManager;

import analytics.AnalyticsManager;

import app.chat.SystemChatDialog;
import app.ui.dialog.BaseBottomDialogFragment;

import com.ansen.shape.AnsenEditText;
import com.ansen.shape.AnsenTextView;
import com.bytedance.applog.tracker.Tracker;
import com.lib.wd.base.BaseMvpActivity;
import com.lib.wd.bean.RefundBean;
import com.lib.wd.util.ToastUtil;
import com.lib.wd.view.picker.OptionPicker;
import com.brivotra.R;

import presenter.RefundPresenter;
import contract.RefundView;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public final class RefundActivity extends BaseMvpActivity<RefundView, RefundPresenter> implements RefundView {

    public static final Launcher Companion = new Launcher();
    public TextView titleText;
    public ImageView topStartIcon;
    public View viewTopStart;
    public Map<Integer, View> viewCache;
    /**
     * Created on first use and reused each later time the support chat is opened.
     */
    public SystemChatDialog chatFragment;

    /**
     * The order passed in by the launcher, or null when the extra is missing or of another type.
     */
    public RefundBean refundBean;

    public RefundActivity() {
        this.viewCache = new LinkedHashMap<>();
    }

    @Override
    public RefundPresenter createPresenter() {
        return new RefundPresenter(this);
    }

    /**
     * The presenter calls this after a successful request; the screen then closes, returning the
     * user to the previous screen.
     */
    @Override
    public void onRefundSuccess() {
        ToastUtil.INSTANCE.showToast("退款申请成功，系统将在24小时内处理完成");
        finish();
    }


    /**
     * Required by RefundView, which the list screen also implements; this form has no list to
     * refresh.
     */
    @Override
    public void refreshList() {

    }

    @Override
    public void initListener() {

        // 返回
        viewTopStart.setOnClickListener(v->{
            Tracker.onClick(v);
            RefundActivity.this.finish();
        });

        // 申请退款
        this.findCachedView(R.id.tv_confirm).setOnClickListener(v->{
            Tracker.onClick(v);
            this.submitRefund();
        });

        // 在线客服
        this.findCachedView(R.id.tv_system_chat).setOnClickListener(v->{
            Tracker.onClick(v);
            this.showChatFragment();
        });

        // 退款原因
        this.findCachedView(R.id.rl_cause).setOnClickListener(v->{
            Tracker.onClick(v);
            this.showCausePicker();
        });
    }


    @Override
    public void initView() {
        this.titleText = this.findCachedView(R.id.title_top).findViewById(R.id.txt_top_center);
        this.topStartIcon = this.findCachedView(R.id.title_top).findViewById(R.id.iv_top_start);
        this.viewTopStart = this.findCachedView(R.id.title_top).findViewById(R.id.view_top_start);
    }


    /**
     * 显示退款原因的选择器
     */
    public final void showCausePicker() {

        ArrayList<String> causeList = new ArrayList<>();
        causeList.add("七天无理由");
        causeList.add("功能不好用");
        causeList.add("没注意付款提醒");
        OptionPicker<String> causePicker = new OptionPicker<>(this, causeList);
        // Index 0 is preselected, but tv_cause only gets text when the user confirms a pick, so a
        // reason the user never picked still fails the check in submitRefund.
        causePicker.setSelectedIndex(0);
        causePicker.setLineSpaceMultiplier(3F);
        causePicker.setTextColor(0xffaeaeae);
        causePicker.setCanLoop(false);
        causePicker.setTopLineColor(0xff7e5801);
        causePicker.setTopBackgroundColor(0xff7e5801);
        causePicker.setCancelTextColor(0xff333333);
        causePicker.setDividerVisible(true);
        causePicker.setDividerColor(0xff999999);

        // The chosen string is written into tv_cause, which is where submitRefund reads the reason
        // from.
        causePicker.setOnItemPickListener((index, item)->{
            AnsenTextView tv = (AnsenTextView) findCachedView(R.id.tv_cause);
            tv.setText(item.toString());
        });

        causePicker.show();
    }

    public final void showChatFragment() {

        // A dialog that is already showing is dismissed first, so the show call below reopens the
        // same instance instead of stacking a second one under the same tag.
        if (this.chatFragment == null) {
            this.chatFragment = new SystemChatDialog();
        } else if (this.chatFragment.isVisible()) {
            this.chatFragment.dismiss();
        }

        BaseBottomDialogFragment dialog = this.chatFragment;
        if (dialog != null) {
            FragmentManager fragmentManager = this.getSupportFragmentManager();

            dialog.show(fragmentManager, "system_chat");
        }

    }

    /**
     * 提交退款信息
     */
    public final void submitRefund() {

        // The checks run in order: order number, name, phone, reason. The first empty field shows
        // its toast and stops the submit, so only one missing field is reported per tap. The extra
        // content field is optional and may be sent empty.
        String orderId  = String.valueOf(((AnsenEditText)this.findCachedView(R.id.et_order)).getText());
        if(TextUtils.isEmpty(orderId)){
            ToastUtil.INSTANCE.showToast("请输入订单号");
            return;
        }
        String name  = String.valueOf(((AnsenEditText)this.findCachedView(R.id.et_name)).getText());
        if(TextUtils.isEmpty(name)){
            ToastUtil.INSTANCE.showToast("请输入称呼");
            return;
        }
        String phoneNum  = String.valueOf(((AnsenEditText)this.findCachedView(R.id.et_phone)).getText());
        if(TextUtils.isEmpty(phoneNum)){
            ToastUtil.INSTANCE.showToast("请输入手机号");
            return;
        }
        String refundReason = ((AnsenTextView) this.findCachedView(R.id.tv_cause)).getText().toString();
        if(TextUtils.isEmpty(refundReason)){
            ToastUtil.INSTANCE.showToast("请选择退款原因");
            return;
        }
        // The app code is not typed by the user; it comes from the shared analytics parameters.
        String appCode = AnalyticsManager.getInstance().getParams().appCode;
        String otherContent  = String.valueOf(((AnsenEditText)this.findCachedView(R.id.et_other_content)).getText());

        final JSONObject body  = new JSONObject();
        // JSONObject.put with a string key and string values has no failing case here, so the
        // checked exception is wrapped in an unchecked one.
        try {
            body.put("outTradeNo", orderId);
            body.put("nickName", name);
            body.put("phoneNum", phoneNum);
            body.put("RefundReason", refundReason);
            body.put("appCode", appCode);
            body.put("otoher", otherContent);
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }

        this.getPresenter().applyRefund(body);
    }


    @Override
    public int getLayoutId() {
        return R.layout.activity_refund;
    }

    @Override
    public void initData() {

        // A missing extra and one of another type both leave refundBean null, and the order and
        // amount fields then keep their layout content.
        Serializable data = this.getIntent().getSerializableExtra(dataKey);
        this.refundBean = data instanceof RefundBean ? (RefundBean)data : null;


        // These title bar fields are set in initView and used without a null check, so initView
        // must have run first.
        this.titleText.setText(this.getString(R.string.string_refund_title));
        this.topStartIcon.setImageResource(R.mipmap.icon_back);

        if(this.refundBean != null){
            EditText orderEdit = (AnsenEditText) this.findCachedView(R.id.et_order);
            String outTradeNo = this.refundBean.getOutTradeNo();
            orderEdit.setText(outTradeNo);

            TextView moneyText = (TextView) this.findCachedView(R.id.tv_money);
            moneyText.setText(this.refundBean.getCashFee());
        }

        EditText appNameEdit = (AnsenEditText) this.findCachedView(R.id.et_app_name);
        appNameEdit.setText(AnalyticsManager.getInstance().getParams().appName);

    }

    public View findCachedView(int viewId) {
        View view = this.viewCache.get(viewId);
        if (view == null) {
            view = this.findViewById(viewId);
            if (view != null) {
                this.viewCache.put(viewId, view);
            } else {
                view = null;
            }
        }

        return view;
    }


    public static final class Launcher {

        public Launcher() {
        }

        public final String getDataKey() {
            return RefundActivity.dataKey;
        }

        /**
         * The bean is sent as a Serializable extra under dataKey, which initData reads back;
         * passing null opens the form without a prefilled order.
         */
        public final void start(Context context, RefundBean refundBean) {
            Intent intent = new Intent(context, RefundActivity.class);
            intent.putExtra(getDataKey(), refundBean);
            context.startActivity(intent);
        }
    }

    static{
        // The single key shared by the launcher and initData for the refund extra.
        dataKey =  "data_content";
    }

    public static final String dataKey;
}
