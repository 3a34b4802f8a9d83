/*
 * Shows tool entries in a RecyclerView and passes the tapped entry to the Kotlin function set
 * through setOnItemClick. setList copies the entries into list and redraws every row. bindItem
 * fills a row from list at its position. The click listener, made once per holder in
 * onViewHolderCreated, reads list again at tap time, so a tap reports the entry that row shows
 * now.
 */
package adapter;

import android.view.View;

import com.bytedance.applog.tracker.Tracker;
import com.lib.wd.bean.newBean.FunctionBean;
import com.lib.wd.util.GlideEngine;
import com.tools.R;

import java.util.ArrayList;
import java.util.List;

import app.ui.dialog.BaseRecyclerAdapter;
import app.ui.dialog.ViewHolder;
import kotlin.Unit;
import kotlin.jvm.functions.Function1;

/**
 * A flat list of tools (icon, title, description); a tap hands the tool to the listener.
 */
public final class FunctionAdapter extends BaseRecyclerAdapter<ViewHolder> {
    /**
     * getItemCount, bindItem and the click listener all read this list. Changing it without a
     * notify call leaves the rows out of step with it.
     */
    public final List<FunctionBean> list = new ArrayList<>();
    /**
     * Null until setOnItemClick is called; while it is null, a tap is only tracked.
     */
    public Function1<? super FunctionBean, Unit> onItemClick;

    public final void setOnItemClick(Function1<? super FunctionBean, Unit> onItemClick) {
        this.onItemClick = onItemClick;
    }

    /**
     * Replaces the rows with a copy of the given list.
     */
    public final void setList(List<? extends FunctionBean> functions) {
        list.clear();
        list.addAll(functions);
        notifyDataSetChanged();
    }

    @Override
    public int getDefaultLayoutId() {
        return R.layout.item_tools_item;
    }

    @Override
    public void bindItem(ViewHolder holder, int position) {
        FunctionBean functionBean = list.get(position);
        GlideEngine.createGlideEngine().loadImage(context, functionBean.getToolIcon(), holder.getImageView(R.id.iv_icon));
        holder.setText(R.id.tv_title_first, functionBean.getTitle());
        holder.setText(R.id.tv_content, functionBean.getDescription());
    }

    @Override
    public void onViewHolderCreated(ViewHolder holder) {
        super.onViewHolderCreated(holder);
        View view = holder.itemView;
        // The position is read at tap time because a holder is reused for other rows. It is -1
        // while the row is being removed or before layout, and the range check skips that value.
        view.setOnClickListener(v -> {
            Tracker.onClick(v);
            int position = holder.getAdapterPosition();
            if (onItemClick != null && position >= 0 && position < list.size()) {
                onItemClick.invoke(list.get(position));
            }
        });
    }

    @Override
    public int getItemCount() {
        return list.size();
    }
}
