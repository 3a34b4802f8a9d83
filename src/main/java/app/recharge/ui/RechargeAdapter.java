package app.recharge.ui;

import android.os.CountDownTimer;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.StrikethroughSpan;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ansen.shape.AnsenLinearLayout;
import com.bytedance.applog.tracker.Tracker;
import com.lib.wd.bean.RechargeBean;
import com.lanbefen.wd.R;

import app.ui.dialog.BaseRecyclerAdapter;
import app.ui.dialog.ViewHolder;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import presenter.PayPresenter;
import kotlin.jvm.internal.Intrinsics;

/**
 * Recharge product list with single selection; items with a future end time show a live countdown
 * in place of the tip text.
 */
public final class RechargeAdapter extends BaseRecyclerAdapter<ViewHolder> {
    /**
     * The running timer of each holder; a rebind stops the holder's old one, and cancelCountDown
     * stops them all.
     */
    public final Map<ViewHolder, CountDownTimer> countDownTimers = new HashMap<>();
    public final PayPresenter presenter;
    public final List<RechargeBean> recharges;

    public RechargeAdapter(PayPresenter mPresenter) {
        Intrinsics.checkNotNullParameter(mPresenter, "mPresenter");
        this.presenter = mPresenter;
        this.recharges = new ArrayList();
    }

    @Override // app.ui.dialog.BaseRecyclerAdapter
    public void onViewHolderCreated(ViewHolder holder) {
        super.onViewHolderCreated(holder);
        if (holder != null) {
            View view = holder.itemView;
            if (view != null) {
                view.setOnClickListener(view2 -> {
                    RechargeAdapter.onItemClick(RechargeAdapter.this, holder, view2);
                });
            }
        }
    }

    public static final void onItemClick(RechargeAdapter adapter, ViewHolder holder, View view) {
        Tracker.onClick(view);
        Intrinsics.checkNotNullParameter(adapter, "this$0");
        adapter.selectItem(holder.getAdapterPosition());
    }

    public final void setRecharges(List<RechargeBean> list) {
        Intrinsics.checkNotNullParameter(list, "list");
        this.recharges.clear();
        this.recharges.addAll(list);
        notifyDataSetChanged();
    }

    @Override // app.ui.dialog.BaseRecyclerAdapter
    public void bindItem(ViewHolder holder, int i) {
        RechargeBean rechargeBean = this.recharges.get(i);
        TextView textView = null;
        TextView textView2 = holder != null ? holder.getTextView(R.id.tv_tag) : null;
        if (textView2 != null) {
            textView2.setText(rechargeBean.getProductTag());
        }
        if (textView2 != null) {
            // 4 is INVISIBLE, so the tag keeps its space and rows line up; 0 is VISIBLE.
            textView2.setVisibility(TextUtils.isEmpty(rechargeBean.getProductTag()) ? 4 : 0);
        }
        TextView textView3 = holder != null ? holder.getTextView(R.id.tv_name) : null;
        if (textView3 != null) {
            textView3.setText(rechargeBean.getName());
        }
        TextView textView4 = holder != null ? holder.getTextView(R.id.tv_current) : null;
        if (textView4 != null) {
            textView4.setText(rechargeBean.getContenext1());
        }
        LinearLayout linearLayout = holder != null ? (AnsenLinearLayout) holder.findView(R.id.ll_tip) : null;
        if (linearLayout != null) {
            linearLayout.setSelected(rechargeBean.is_selected());
        }
        LinearLayout linearLayout2 = holder != null ? (AnsenLinearLayout) holder.findView(R.id.ll_recharge) : null;
        if (linearLayout2 != null) {
            linearLayout2.setSelected(rechargeBean.is_selected());
        }
        TextView textView5 = holder != null ? (TextView) holder.findView(R.id.tv_tip) : null;
        if (textView5 != null) {
            textView5.setSelected(rechargeBean.is_selected());
        }
        LinearLayout linearLayout3 = holder != null ? (LinearLayout) holder.findView(R.id.ll_count_down) : null;
        CountDownTimer oldTimer = this.countDownTimers.remove(holder);
        if (oldTimer != null) {
            oldTimer.cancel();
        }
        // A zero end time is set to now, so the item counts as expired and later binds see a
        // remaining time near zero instead of a huge value.
        if (rechargeBean.getEndTime() == 0) {
            rechargeBean.setEndTime(System.currentTimeMillis());
        }
        long endTime = rechargeBean.getEndTime() - System.currentTimeMillis();
        // The countdown shows only with more than 5 s left; for example, 4,000 ms left shows the
        // tip text at once.
        if (endTime > 5000) {
            if (linearLayout3 != null) {
                linearLayout3.setVisibility(0);
            }
            if (textView5 != null) {
                // 8 is GONE, so the tip text takes no space while the countdown is visible.
                textView5.setVisibility(8);
            }
            startCountDown(endTime, holder, rechargeBean, textView5, linearLayout3);
        } else {
            if (linearLayout3 != null) {
                linearLayout3.setVisibility(8);
            }
            if (textView5 != null) {
                textView5.setVisibility(0);
            }
            if (textView5 != null) {
                textView5.setText(rechargeBean.getContenext3());
            }
        }
        if (TextUtils.isEmpty(rechargeBean.getContenext2())) {
            if (holder != null) {
                textView = holder.getTextView(R.id.tv_original);
            }
            if (textView != null) {
                textView.setVisibility(4);
            }
        } else {
            TextView textView6 = holder != null ? holder.getTextView(R.id.tv_original) : null;
            if (textView6 != null) {
                textView6.setVisibility(0);
            }
            String contenext2 = rechargeBean.getContenext2();
            SpannableString spannableString = new SpannableString(contenext2);
            // 33 is SPAN_EXCLUSIVE_EXCLUSIVE, so the strikethrough covers exactly the
            // original-price text.
            spannableString.setSpan(new StrikethroughSpan(), 0, contenext2.length(), 33);
            if (holder != null) {
                textView = holder.getTextView(R.id.tv_original);
            }
            if (textView != null) {
                textView.setText(spannableString);
            }
        }
    }

    @Override // app.ui.dialog.BaseRecyclerAdapter
    public int getItemCount() {
        return this.recharges.size();
    }

    @Override // app.ui.dialog.BaseRecyclerAdapter
    public int getDefaultLayoutId() {
        return R.layout.item_recharge;
    }

    /**
     * Selecting the already-selected item does nothing, so the presenter is not notified twice; a
     * negative position such as NO_POSITION is ignored.
     */
    public final void selectItem(int i) {
        // A position at or past the list size throws IndexOutOfBoundsException.
        if (i < 0 || this.recharges.get(i).is_selected()) {
            return;
        }
        int size = this.recharges.size();
        int i2 = 0;
        while (i2 < size) {
            // Clears every other item, keeping at most one selected.
            this.recharges.get(i2).set_selected(i2 == i);
            i2++;
        }
        this.presenter.onRechargeSelected(i);
        notifyDataSetChanged();
    }

    /**
     * Any holder view may be null; the timer checks each one before writing.
     */
    public final void startCountDown(long j, ViewHolder holder, RechargeBean bean, TextView tipView, LinearLayout countDownLayout) {
        TextView textView2 = holder != null ? holder.getTextView(R.id.tv_hours) : null;
        TextView textView3 = holder != null ? holder.getTextView(R.id.tv_minute) : null;
        TextView textView4 = holder != null ? holder.getTextView(R.id.tv_seconds) : null;
        CountDownTimer countDownTimer = new RechargeCountDownTimer(j, textView2, textView3, textView4, countDownLayout, tipView, bean);
        this.countDownTimers.put(holder, countDownTimer);
        countDownTimer.start();
    }

    /**
     * Returns the first selected item, or null when nothing is selected or the list is empty.
     */
    public final RechargeBean getSelect() {
        int size = this.recharges.size();
        for (int i = 0; i < size; i++) {
            if (this.recharges.get(i).is_selected()) {
                return this.recharges.get(i);
            }
        }
        return null;
    }

    public final void cancelCountDown() {
        for (CountDownTimer countDownTimer : this.countDownTimers.values()) {
            countDownTimer.cancel();
        }
        this.countDownTimers.clear();
    }
}
