/*
 * Shows a VIP trial offer dialog for a RechargeBean: initView fills the confirm label, a
 * four-column privilege grid and a tip text whose 《》 titles become blue clickable spans. It then
 * starts a RechargeCountDown toward the bean's end time, or dismisses at once when under three
 * seconds remain. The countdown reaches the time views through the static getters and dismisses
 * the dialog on finish, and dismiss cancels and drops the timer. Confirming passes the bean to the
 * click callback and dismisses; closing only dismisses.
 */
package recharge;

import android.content.Context;
import android.graphics.Color;
import android.os.CountDownTimer;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ansen.shape.AnsenTextView;
import com.bytedance.applog.tracker.Tracker;
import com.lib.wd.bean.PrivilegeBean;
import com.lib.wd.bean.RechargeBean;
import com.lanbefen.wd.R;

import app.ui.dialog.BaseDialog;

import app.recharge.ui.PrivilegeAdapter;

import kotlin.jvm.functions.Function1;

import java.util.List;

import kotlin.text.StringsKt;

import kotlin.Unit;

public final class RechargeDialog extends BaseDialog {
    public RechargeBean rechargeBean; // 充值产品
    public AnsenTextView tvHours, tvMinute, tvSeconds, tvMillis;
    public RecyclerView rvPrivilege;
    public TextView tipText;

    public AnsenTextView confirmButton;

    public ImageView closeButton;
    public List<PrivilegeBean> privileges;
    public PrivilegeAdapter privilegeAdapter;
    /**
     * Optional; when null, confirming just dismisses the dialog.
     */
    public Function1<? super RechargeBean, Unit> clickCallback;

    /**
     * Span for the first 《》 pair; a PlainClickableSpan, so it is colored but its tap has no
     * action.
     */
    public ClickableSpan noticeSpan;
    /**
     * Span for the last 《》 pair; tapping it opens the privacy page.
     */
    public ClickableSpan privacySpan;
    /**
     * Non-null only while a countdown runs; dismiss cancels and clears it.
     */
    public CountDownTimer countDownTimer;


    public final void setClickCallback(Function1<? super RechargeBean, Unit> onClick) {
        this.clickCallback = onClick;
    }


    public RechargeDialog(Context context, RechargeBean rechargeBean, List<PrivilegeBean> privileges) {
        super(context, R.style.base_dialog);

        this.rechargeBean = rechargeBean;
        this.privileges = privileges;
        this.noticeSpan = new PlainClickableSpan();
        this.privacySpan = new PrivacyLinkSpan();
    }

    /**
     * Static accessors let RechargeCountDown reach the views; they return null before initView has
     * found them.
     */
    public static final AnsenTextView getTvHours(RechargeDialog dialog) {
        return dialog.tvHours;
    }

    public static final AnsenTextView getTvMinute(RechargeDialog dialog) {
        return dialog.tvMinute;
    }

    public static final AnsenTextView getTvSeconds(RechargeDialog dialog) {
        return dialog.tvSeconds;
    }

    public static final AnsenTextView getTvMillis(RechargeDialog dialog) {
        return dialog.tvMillis;
    }

    /**
     * Each range runs from a 《 through the matching 》 inclusive, hence the + 1. Example: in "read
     * 《A》 and 《B》", indexOf finds 《A》 for noticeSpan and lastIndexOf finds 《B》 for privacySpan;
     * with a single pair both spans cover the same range.
     */
    public final SpannableString highlightLinks(String text) {
        try {
            SpannableString spannableClickString = new SpannableString(text);
            spannableClickString.setSpan(this.noticeSpan,
                    StringsKt.indexOf(spannableClickString.toString(), "《", 0, false),
                    StringsKt.indexOf(spannableClickString.toString(), "》", 0, false) + 1,
                    Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
            spannableClickString.setSpan(new ForegroundColorSpan(Color.parseColor("#2196F3")),
                    StringsKt.indexOf(spannableClickString.toString(), "《", 0, false),
                    StringsKt.indexOf(spannableClickString.toString(), "》", 0, false) + 1,
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

            // lastIndexOf starts at the last index and searches backward, so these bounds pick the
            // final pair.
            spannableClickString.setSpan(this.privacySpan,
                    StringsKt.lastIndexOf(spannableClickString.toString(), "《", StringsKt.getLastIndex(spannableClickString), false),
                    StringsKt.lastIndexOf(spannableClickString.toString(), "》", StringsKt.getLastIndex(spannableClickString), false) + 1,
                    Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
            spannableClickString.setSpan(new ForegroundColorSpan(Color.parseColor("#2196F3")),
                    StringsKt.lastIndexOf(spannableClickString.toString(), "《", StringsKt.getLastIndex(spannableClickString), false),
                    StringsKt.lastIndexOf(spannableClickString.toString(), "》", StringsKt.getLastIndex(spannableClickString), false) + 1,
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            return spannableClickString;
        } catch (Exception e) {
            // Text without a 《》 pair keeps no links and shows as it is.
            return new SpannableString(text);
        }
    }

    @Override
    public void initView() {
        setContentView(R.layout.dialog_recharge);
        // Taps outside the dialog do not close it.
        setCanceledOnTouchOutside(false);

        tvHours = findViewById(R.id.tv_hours);
        tvMinute = findViewById(R.id.tv_minute);
        tvSeconds = findViewById(R.id.tv_seconds);
        tvMillis = findViewById(R.id.tv_millis);
        rvPrivilege = findViewById(R.id.rv_privilege);
        confirmButton = findViewById(R.id.tv_confirm);
        tipText = findViewById(R.id.tv_tip);
        closeButton = findViewById(R.id.iv_close);


        AnsenTextView textView = confirmButton;
        if (textView != null) {
            textView.setText("立即领取" + rechargeBean.getVipTime() + "VIP试用体验");
        }
        RecyclerView rvPrivilege = this.rvPrivilege;
        if (rvPrivilege != null) {
            // Four privileges per row.
            GridLayoutManager layoutManager = new GridLayoutManager(rvPrivilege.getContext(), 4);
            rvPrivilege.setLayoutManager(layoutManager);
            this.privilegeAdapter = new PrivilegeAdapter();
            rvPrivilege.setAdapter(this.privilegeAdapter);
            PrivilegeAdapter privilegeAdapter = this.privilegeAdapter;
            if (privilegeAdapter != null)
                privilegeAdapter.setPrivileges(privileges);
        }
        TextView tipText = this.tipText;
        if (tipText != null) {
            tipText.setText(this.highlightLinks(rechargeBean.getDescription()));
        }
        if (tipText != null) {
            // Without LinkMovementMethod the ClickableSpans in the tip would not receive taps.
            tipText.setMovementMethod(LinkMovementMethod.getInstance());
        }

        //没有设置就默认当前时间为截止时间
        if (rechargeBean.getEndTime() == 0) {
            // With the end time set to now, the remaining time below comes out near zero, so such
            // a bean's dialog is dismissed during initView.
            rechargeBean.setEndTime(System.currentTimeMillis());
        }

        long endTime = rechargeBean.getEndTime();
        // Example: an end time 10,000 ms ahead starts a 10 s countdown; 2,500 ms ahead dismisses
        // right away.
        long leftDateTime = endTime - System.currentTimeMillis();
        //剩余时间如果小于3s
        if (leftDateTime < 3 * 1000) {
            this.dismiss();
        } else {
            this.startCountDown(leftDateTime);
        }


    }

    /**
     * Starts a RechargeCountDown of leftMills and keeps it in the field so dismiss can cancel it.
     */
    public final void startCountDown(long leftMills) {
        countDownTimer = new RechargeCountDown(leftMills, this);
        countDownTimer.start();
    }

    @Override
    public void dismiss() {
        // Cancelling stops later ticks from writing to the closed dialog's views; nulling marks
        // that no countdown is running.
        super.dismiss();
        if (countDownTimer != null)
            countDownTimer.cancel();
        countDownTimer = null;
    }

    @Override
    public void initData() {
    }


    @Override
    public void initListener() {

        // Relies on initView having assigned the button fields; a null field leaves that button
        // without a listener.
        AnsenTextView confirmButton = this.confirmButton;
        if (confirmButton != null)
            confirmButton.setOnClickListener(v -> {
                // Reports the click to the click tracker before acting.
                Tracker.onClick(v);
                Function1<? super RechargeBean, Unit> clickCallback = this.clickCallback;
                if (clickCallback != null) {
                    // The callback runs first, then the dialog closes whatever the callback did.
                    clickCallback.invoke(this.rechargeBean);
                }
                this.dismiss();
            });

        ImageView closeButton = this.closeButton;
        if (closeButton != null) closeButton.setOnClickListener(v -> {
            Tracker.onClick(v);
            this.dismiss();
        });

    }
}
