/*
 * Lists refundable orders and sends a tapped one to the jump helper that AnalyticsManager holds,
 * through gotoRefund. setData copies the orders into list. bindItem shows each order's trade
 * number and cash fee as text. The tap listener looks the order up again by the holder's current
 * position.
 */
package adapter;

import com.bytedance.applog.tracker.Tracker;
import com.lib.wd.bean.RefundBean;
import com.brivotra.R;

import analytics.AnalyticsManager;

import app.ui.dialog.BaseRecyclerAdapter;
import app.ui.dialog.ViewHolder;

import java.util.ArrayList;
import java.util.List;

/**
 * Rows of the user's refundable orders (order number and amount); a tap opens the refund form for
 * that order.
 */
public final class RefundAdapter extends BaseRecyclerAdapter<ViewHolder> {
    public final List<RefundBean> list = new ArrayList<>();

    /**
     * Replaces the rows with a copy of the given list.
     */
    public final void setData(List<RefundBean> data) {
        list.clear();
        list.addAll(data);
        notifyDataSetChanged();
    }

    @Override
    public int getDefaultLayoutId() {
        return R.layout.item_refund;
    }

    @Override
    public void bindItem(ViewHolder holder, int position) {
        RefundBean refundBean = list.get(position);
        holder.setText(R.id.tv_order, refundBean.getOutTradeNo());
        // The cash fee goes to setText as the bean holds it, with no formatting here.
        holder.setText(R.id.tv_money, refundBean.getCashFee());
    }

    @Override
    public void onViewHolderCreated(ViewHolder holder) {
        super.onViewHolderCreated(holder);
        holder.itemView.setOnClickListener(v -> {
            Tracker.onClick(v);
            // Reading the position at tap time keeps a reused holder pointing at the order it
            // shows now. The -1 value during a removal fails the range check and is skipped.
            int position = holder.getAdapterPosition();
            if (position >= 0 && position < list.size()) {
                AnalyticsManager.getInstance().getJumpHelper().gotoRefund(list.get(position));
            }
        });
    }

    @Override
    public int getItemCount() {
        return list.size();
    }
}
