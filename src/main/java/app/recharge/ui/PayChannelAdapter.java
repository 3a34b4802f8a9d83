/*
 * Lists payment channels with a name, an icon and a selection mark, and reports taps on them.
 * setChannels fills the list, and bindItem draws each row from its channel. Each holder gets one
 * click listener when it is created. A tap passes the row's current position to the callback set
 * by setOnItemClickListener. The adapter never changes which channel is selected: bindItem shows
 * whatever isSelect each channel reports.
 */
package app.recharge.ui;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.bytedance.applog.tracker.Tracker;
import com.lib.wd.bean.PaymentChannel;
import com.lib.wd.util.GlideEngine;
import com.lanbefen.wd.R;

import app.ui.dialog.BaseRecyclerAdapter;
import app.ui.dialog.ViewHolder;

import java.util.ArrayList;
import java.util.List;

import kotlin.jvm.functions.Function1;
import kotlin.Unit;
import kotlin.jvm.internal.Intrinsics;

public final class PayChannelAdapter extends BaseRecyclerAdapter<ViewHolder> {
    public List<PaymentChannel> channels = new ArrayList();
    /**
     * Stays null until setOnItemClickListener is called; until then taps do nothing.
     */
    public Function1<? super Integer, Unit> onChannelClick;

    @Override // app.ui.dialog.BaseRecyclerAdapter
    public void onViewHolderCreated(ViewHolder holder) {
        super.onViewHolderCreated(holder);
        if (holder != null) {
            // The listener reads the position at tap time, not at creation, so it stays right
            // after rows move or are recycled.
            holder.itemView.setOnClickListener(view -> {
                PayChannelAdapter.onItemClick(holder, this, view);
            });
        }
    }

    @Override // app.ui.dialog.BaseRecyclerAdapter
    public void bindItem(ViewHolder holder, int i) {
        PaymentChannel paymentChannel = this.channels.get(i);
        if (holder != null) {
            holder.setText(R.id.tv_name, paymentChannel.getName());
        }
        GlideEngine glideEngine = GlideEngine.createGlideEngine();
        Context context = this.context;
        String icon = paymentChannel.getIcon();
        ImageView imageView = holder != null ? holder.getImageView(R.id.iv_icon) : null;
        // 控件缺失时加载到临时 ImageView
        glideEngine.loadImage(context, icon, imageView == null ? new ImageView(this.context) : imageView);
        if (holder != null) {
            // INVISIBLE keeps the mark's space, so names stay aligned whether a row is selected or
            // not.
            holder.setVisibility(R.id.iv_select, paymentChannel.isSelect() ? View.VISIBLE : View.INVISIBLE);
        }
    }

    @Override // app.ui.dialog.BaseRecyclerAdapter
    public int getItemCount() {
        return this.channels.size();
    }

    @Override // app.ui.dialog.BaseRecyclerAdapter
    public int getDefaultLayoutId() {
        return R.layout.item_pay_channel;
    }

    public final void setChannels(List<PaymentChannel> list) {
        Intrinsics.checkNotNullParameter(list, "list");
        // An empty list is ignored, so the channels shown before remain on screen.
        if (list.isEmpty()) {
            return;
        }
        this.channels.clear();
        this.channels.addAll(list);
        notifyDataSetChanged();
    }

    public final void setOnItemClickListener(Function1<? super Integer, Unit> onClick) {
        Intrinsics.checkNotNullParameter(onClick, "onClick");
        this.onChannelClick = onClick;
    }

    public static final void onItemClick(ViewHolder holder, PayChannelAdapter adapter, View view) {
        Tracker.onClick(view);
        Intrinsics.checkNotNullParameter(adapter, "this$0");
        // RecyclerView.NO_POSITION (-1) while the row is being removed: no channel is chosen.
        int i = holder.getAdapterPosition();
        Function1<? super Integer, Unit> listener = null;
        // The callback runs only when one is set and the row still has a valid position.
        if (adapter.onChannelClick != null && i != RecyclerView.NO_POSITION) {
            Function1<? super Integer, Unit> current = adapter.onChannelClick;
            if (current == null) {
                Intrinsics.throwUninitializedPropertyAccessException("payChannelClick");
            } else {
                listener = current;
            }
            // The value passed is an index into channels. The callback must change isSelect and
            // refresh the list to move the mark.
            listener.invoke(Integer.valueOf(i));
        }
    }
}
