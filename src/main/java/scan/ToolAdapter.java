/*
 * Shows a set of action tools, each with a title and an icon, and reports the tapped tool to the
 * click listener held by the base adapter. One click handler is attached to each view holder when
 * it is created. The handler reads the holder's adapter position at click time, so a recycled
 * holder reports the item it shows now. setItems replaces the contents and refreshes the whole
 * list.
 */
package scan;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bytedance.applog.tracker.Tracker;
import com.velsania.R;
import com.lib.wd.bean.newBean.ContentToolBean;

import app.ui.dialog.BaseRecyclerAdapter;
import app.ui.dialog.ViewHolder;

import java.util.ArrayList;
import java.util.List;

public final class ToolAdapter extends BaseRecyclerAdapter<ViewHolder> {
    /**
     * Owned by the adapter; setItems copies entries into this list and never replaces it.
     */
    public List<ContentToolBean> items = new ArrayList<>();

    /**
     * The click is recorded with the tracker before anything else, so it is logged even when no
     * listener is set.
     */
    public static final void onItemClick(ToolAdapter toolAdapter, ViewHolder viewHolder, View view) {
        Tracker.onClick(view);
        BaseRecyclerAdapter.ItemClickListener itemClickListener = toolAdapter.onItemClickListener;
        if (itemClickListener != null) {
            List<ContentToolBean> list = toolAdapter.items;
            // A click on a view being removed or laid out gives a position of -1, and is dropped.
            int position = viewHolder.getAdapterPosition();
            if (position == RecyclerView.NO_POSITION) {
                return;
            }
            // The listener gets the tool bean itself, not its position.
            itemClickListener.onItemClick(list.get(position));
        }
    }

    @Override
    public void bindItem(ViewHolder viewHolder, int position) {
        ContentToolBean contentToolBean = this.items.get(position);
        TextView titleView = viewHolder != null ? viewHolder.getTextView(R.id.tv_title_first) : null;
        if (titleView != null) {
            titleView.setText(contentToolBean.getTitle());
        }
        ImageView imageView = viewHolder != null ? viewHolder.getImageView(R.id.iv_photo) : null;
        if (imageView != null) {
            imageView.setImageResource(contentToolBean.getImg());
        }
    }

    @Override
    public int getDefaultLayoutId() {
        return R.layout.item_content_tool;
    }

    @Override
    public int getItemCount() {
        return this.items.size();
    }

    @Override
    public void onViewHolderCreated(ViewHolder viewHolder) {
        super.onViewHolderCreated(viewHolder);
        View view = viewHolder != null ? viewHolder.itemView : null;
        if (view != null) {
            // Attached once here rather than in bindItem, so rebinding a holder does not add more
            // handlers.
            view.setOnClickListener(v -> onItemClick(this, viewHolder, v));
        }
    }

    /**
     * Copies the given entries into the existing list, so later changes to the caller's list are
     * not seen until setItems is called again.
     */
    public final void setItems(List<ContentToolBean> list) {
        this.items.clear();
        this.items.addAll(list);
        notifyDataSetChanged();
    }
}
