/*
 * Keeps a list of share images and a second list of the chosen ones, and shows a check mark on
 * each chosen row. setData fills both lists with the same entries, so every image starts chosen. A
 * tap toggles the tapped entry in selected, redraws only that row and reports the new size to the
 * listener. getSelectedItems rebuilds the choice in display order, because selected holds entries
 * in the order they were tapped.
 */
package adapter;

import android.view.View;

import com.bytedance.applog.tracker.Tracker;
import com.lib.wd.bean.newBean.ShareUrlBean;
import com.lib.wd.util.GlideEngine;
import com.main.wd.R;

import java.util.ArrayList;
import java.util.List;

import app.ui.dialog.BaseRecyclerAdapter;
import app.ui.dialog.ViewHolder;

/**
 * The images of a share, all selected at first; a tap selects or deselects one, and the listener
 * hears the new count.
 */
public final class ImageAdapter extends BaseRecyclerAdapter<ViewHolder> {

    public interface OnCountChangedListener {
        void onCountChanged(int count);
    }

    public final List<ShareUrlBean> list = new ArrayList<>();
    /**
     * Entries are in tap order: a deselected entry that is tapped again goes to the end.
     */
    public final List<ShareUrlBean> selected = new ArrayList<>();
    public OnCountChangedListener onCountChangedListener;

    public final void setOnCountChangedListener(OnCountChangedListener listener) {
        this.onCountChangedListener = listener;
    }

    public final void setData(List<ShareUrlBean> urls) {
        list.clear();
        list.addAll(urls);
        selected.clear();
        selected.addAll(urls);
        notifyDataSetChanged();
    }

    /**
     * The selected images in the order they are shown.
     */
    public final List<ShareUrlBean> getSelectedItems() {
        // Walks list rather than selected. For example, with list [A,B,C], deselecting B and
        // selecting it again gives selected [A,C,B], but this returns [A,B,C].
        List<ShareUrlBean> items = new ArrayList<>();
        for (ShareUrlBean bean : list) {
            if (selected.contains(bean)) {
                items.add(bean);
            }
        }
        return items;
    }

    @Override
    public int getDefaultLayoutId() {
        return R.layout.item_share_image;
    }

    @Override
    public void bindItem(ViewHolder holder, int position) {
        ShareUrlBean bean = list.get(position);
        GlideEngine.createGlideEngine().loadImage(context, bean.getUrl(), holder.getImageView(R.id.iv_image));
        holder.setVisibility(R.id.iv_select, selected.contains(bean) ? View.VISIBLE : View.INVISIBLE);
    }

    @Override
    public void onViewHolderCreated(ViewHolder holder) {
        super.onViewHolderCreated(holder);
        holder.itemView.setOnClickListener(v -> {
            Tracker.onClick(v);
            int position = holder.getAdapterPosition();
            if (position < 0 || position >= list.size()) {
                return;
            }
            ShareUrlBean bean = list.get(position);
            // remove returns false when the entry was not selected, so one call both deselects and
            // detects the case that needs an add.
            if (!selected.remove(bean)) {
                selected.add(bean);
            }
            // Only this row is rebound, which updates its iv_select visibility; the other rows
            // keep their state.
            notifyItemChanged(position);
            if (onCountChangedListener != null) {
                onCountChangedListener.onCountChanged(selected.size());
            }
        });
    }

    @Override
    public int getItemCount() {
        return list.size();
    }
}
