/*
 * Lists recharge products and keeps exactly one of them selected once the user taps a row. Taps go
 * through onItemClick to selectItem, which marks the chosen bean, tells the presenter, and redraws
 * every row. bindItem shows the name, tag and prices, and either a running countdown or a tip
 * text. Which one it shows depends on how far the bean's end time lies ahead. Countdown timers are
 * stored per holder in countDownTimers, so each rebind, and cancelCountDown, can stop them.
 */
package app.recharge.ui;

import android.os.CountDownTimer;
import android.text.SpannableString;
import android.text.Spanned;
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

public final class RechargeAdapter extends BaseRecyclerAdapter<ViewHolder> {
    /**
     * The running timer of each holder; a rebind stops the holder's old one, and cancelCountDown
     * stops them all.
     */
    public final Map<ViewHolder, CountDownTimer> countDownTimers = new HashMap<>();
    /**
     * Gets the index of each new selection through onRechargeSelected.
     */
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
                view.setOnClickListener(v -> {
                    RechargeAdapter.onItemClick(RechargeAdapter.this, holder, v);
                });
            }
        }
    }

    /**
     * getAdapterPosition gives -1 for a row that is being removed; selectItem ignores negative
     * indexes.
     */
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
        TextView tagView = holder != null ? holder.getTextView(R.id.tv_tag) : null;
        if (tagView != null) {
            tagView.setText(rechargeBean.getProductTag());
        }
        if (tagView != null) {
            // INVISIBLE keeps the tag's space, so rows line up.
            tagView.setVisibility(TextUtils.isEmpty(rechargeBean.getProductTag()) ? View.INVISIBLE : View.VISIBLE);
        }
        TextView nameView = holder != null ? holder.getTextView(R.id.tv_name) : null;
        if (nameView != null) {
            nameView.setText(rechargeBean.getName());
        }
        TextView currentView = holder != null ? holder.getTextView(R.id.tv_current) : null;
        if (currentView != null) {
            currentView.setText(rechargeBean.getContenext1());
        }
        LinearLayout tipLayout = holder != null ? (AnsenLinearLayout) holder.findView(R.id.ll_tip) : null;
        if (tipLayout != null) {
            // The same selected flag is set on both layouts and on the tip view below, so all
            // three switch state together.
            tipLayout.setSelected(rechargeBean.is_selected());
        }
        LinearLayout rechargeLayout = holder != null ? (AnsenLinearLayout) holder.findView(R.id.ll_recharge) : null;
        if (rechargeLayout != null) {
            rechargeLayout.setSelected(rechargeBean.is_selected());
        }
        TextView tipView = holder != null ? (TextView) holder.findView(R.id.tv_tip) : null;
        if (tipView != null) {
            tipView.setSelected(rechargeBean.is_selected());
        }
        LinearLayout countDownLayout = holder != null ? (LinearLayout) holder.findView(R.id.ll_count_down) : null;
        // A recycled holder may still have the previous item's timer. Without cancelling it, that
        // timer would keep writing the old countdown into these views.
        CountDownTimer oldTimer = this.countDownTimers.remove(holder);
        if (oldTimer != null) {
            oldTimer.cancel();
        }
        // An end time of 0 is replaced by the current time and stored in the bean. The remaining
        // time then comes out as zero or less, so the tip branch is taken on this bind and on
        // later ones.
        if (rechargeBean.getEndTime() == 0) {
            rechargeBean.setEndTime(System.currentTimeMillis());
        }
        // endTime here holds the milliseconds left. For example, an end two hours ahead gives
        // 7,200,000 and shows the countdown, while 3,000 ms ahead is at most 5000 and shows
        // contenext3 instead.
        long endTime = rechargeBean.getEndTime() - System.currentTimeMillis();
        if (endTime > 5000) {
            if (countDownLayout != null) {
                countDownLayout.setVisibility(View.VISIBLE);
            }
            if (tipView != null) {
                // The tip text takes no space while the countdown is visible.
                tipView.setVisibility(View.GONE);
            }
            startCountDown(endTime, holder, rechargeBean, tipView, countDownLayout);
        } else {
            if (countDownLayout != null) {
                countDownLayout.setVisibility(View.GONE);
            }
            if (tipView != null) {
                tipView.setVisibility(View.VISIBLE);
            }
            if (tipView != null) {
                tipView.setText(rechargeBean.getContenext3());
            }
        }
        // When there is no original price, the view is made INVISIBLE rather than GONE, so it
        // keeps its space.
        if (TextUtils.isEmpty(rechargeBean.getContenext2())) {
            if (holder != null) {
                textView = holder.getTextView(R.id.tv_original);
            }
            if (textView != null) {
                textView.setVisibility(View.INVISIBLE);
            }
        } else {
            TextView originalView = holder != null ? holder.getTextView(R.id.tv_original) : null;
            if (originalView != null) {
                originalView.setVisibility(View.VISIBLE);
            }
            String contenext2 = rechargeBean.getContenext2();
            SpannableString spannableString = new SpannableString(contenext2);
            // Exclusive at both ends, so the strikethrough covers exactly the
            // original-price text.
            spannableString.setSpan(new StrikethroughSpan(), 0, contenext2.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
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

    public final void selectItem(int i) {
        // Returns early for a negative index or a row that is already selected, so repeat taps do
        // not call the presenter again. An index at or beyond the size throws from get.
        if (i < 0 || this.recharges.get(i).is_selected()) {
            return;
        }
        int size = this.recharges.size();
        int j = 0;
        // Sets only index i to true. For example, size 3 and i = 1 gives false, true, false.
        while (j < size) {
            this.recharges.get(j).set_selected(j == i);
            j++;
        }
        this.presenter.onRechargeSelected(i);
        // Redraws every row, which also restarts each visible countdown from its bean's stored end
        // time.
        notifyDataSetChanged();
    }

    public final void startCountDown(long millisLeft, ViewHolder holder, RechargeBean bean, TextView tipView, LinearLayout countDownLayout) {
        TextView hoursView = holder != null ? holder.getTextView(R.id.tv_hours) : null;
        TextView minuteView = holder != null ? holder.getTextView(R.id.tv_minute) : null;
        TextView secondsView = holder != null ? holder.getTextView(R.id.tv_seconds) : null;
        CountDownTimer countDownTimer = new RechargeCountDownTimer(millisLeft, hoursView, minuteView, secondsView, countDownLayout, tipView, bean);
        // The timer is stored under its holder so the next bind of that holder, or
        // cancelCountDown, can cancel it.
        this.countDownTimers.put(holder, countDownTimer);
        countDownTimer.start();
    }

    /**
     * Returns the first selected bean, or null before any row has been selected.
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

    /**
     * Nothing in this class calls this; until it runs, timers keep ticking into their views until
     * their time ends.
     */
    public final void cancelCountDown() {
        for (CountDownTimer countDownTimer : this.countDownTimers.values()) {
            countDownTimer.cancel();
        }
        this.countDownTimers.clear();
    }
}
