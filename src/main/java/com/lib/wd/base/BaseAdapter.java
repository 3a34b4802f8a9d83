/*
 * Generic RecyclerView adapter that shows a list of items, one inflated layout per row, and leaves
 * holder creation and binding to subclasses. onCreateViewHolder inflates getLayoutId() and passes
 * the view to createViewHolder. onBindViewHolder takes the item at the position and attaches click
 * and long-click handlers only when the matching listener is set, then calls bindItem. The static
 * perform methods log the click with Tracker and forward the item and position to the listener.
 */
package com.lib.wd.base;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.bytedance.applog.tracker.Tracker;

import java.util.ArrayList;
import java.util.List;

import kotlin.jvm.internal.Intrinsics;

public abstract class BaseAdapter<E, VH extends RecyclerView.ViewHolder> extends RecyclerView.Adapter<VH> {
    public Context context;

    /**
     * Starts empty, so a new adapter shows no rows; getItemCount reports its size and
     * onBindViewHolder reads it by position.
     */
    public List<E> items;
    /**
     * Both listeners are read at bind time, so set them before rows bind or the rows on screen get
     * no handler until they are rebound.
     */
    public ItemClickListener<E> itemClickListener;
    public ItemLongClickListener<E> longClickListener;

    public abstract void bindItem(VH holder, E item, int position);

    public abstract int getLayoutId();

    public abstract VH createViewHolder(View view);

    public interface ItemClickListener<E> {
        void onItemClick(E item, int position);
    }

    public interface ItemLongClickListener<E> {
        /**
         * The result is returned from the view's long-click handler, so true marks the long press
         * as handled.
         */
        boolean onItemLongClick(E item, int position);
    }

    public BaseAdapter(Context mContext) {
        this.items = new ArrayList();
        Intrinsics.checkNotNullParameter(mContext, "mContext");
        this.context = mContext;
    }

    @Override
    public int getItemCount() {
        return this.items.size();
    }

    @Override
    public int getItemViewType(int i) {
        return super.getItemViewType(i);
    }

    @Override
    public VH onCreateViewHolder(ViewGroup parent, int viewType) {
        Intrinsics.checkNotNullParameter(parent, "parent");
        // attachToRoot is false because RecyclerView adds the row itself; parent is still passed
        // so the layout's params apply.
        View view = LayoutInflater.from(this.context).inflate(getLayoutId(), parent, false);
        Intrinsics.checkNotNullExpressionValue(view, "view");
        return createViewHolder(view);
    }

    @Override
    public void onBindViewHolder(VH vh, final int i) {
        Intrinsics.checkNotNullParameter(vh, "holder");
        // The handlers below capture obj and i from this bind; if the list changes without a
        // rebind, a click reports the item and position from the earlier bind.
        final E obj = this.items.get(i);
        if (this.itemClickListener != null) {
            vh.itemView.setOnClickListener(new View.OnClickListener() {
                public final void onClick(View view) {
                    BaseAdapter.performItemClick(BaseAdapter.this, obj, i, view);
                }
            });
        }
        if (this.longClickListener != null) {
            vh.itemView.setOnLongClickListener(new View.OnLongClickListener() {
                public final boolean onLongClick(View view) {
                    return BaseAdapter.performItemLongClick(BaseAdapter.this, obj, i, view);
                }
            });
        }
        bindItem(vh, obj, i);
    }

    public static final void performItemClick(BaseAdapter baseAdapter, Object obj, int i, View view) {
        Tracker.onClick(view);
        Intrinsics.checkNotNullParameter(baseAdapter, "this$0");
        ItemClickListener listener = baseAdapter.itemClickListener;
        // Throws if the listener was cleared after the row was bound.
        Intrinsics.checkNotNull(listener);
        listener.onItemClick(obj, i);
    }

    public static final boolean performItemLongClick(BaseAdapter baseAdapter, Object obj, int i, View view) {
        Intrinsics.checkNotNullParameter(baseAdapter, "this$0");
        ItemLongClickListener listener = baseAdapter.longClickListener;
        Intrinsics.checkNotNull(listener);
        return listener.onItemLongClick(obj, i);
    }
}
