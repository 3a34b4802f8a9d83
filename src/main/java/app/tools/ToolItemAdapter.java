/*
 * Binds each tool bean into a row with an icon, a title and an optional description, and reports
 * taps. The list given to the constructor is kept by reference, so the row count and contents
 * follow that list. Clicks are wired once per holder in onViewHolderCreated rather than in
 * bindItem. They pass the bean at the holder's current position to onItemClickListener, which
 * ToolGroupAdapter sets so that clicks are forwarded outward.
 */
package app.tools;

import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bytedance.applog.tracker.Tracker;
import com.lib.wd.bean.newBean.FunctionBean;
import com.lib.wd.util.GlideEngine;
import com.tools.R;

import app.ui.dialog.BaseRecyclerAdapter;
import app.ui.dialog.ViewHolder;

import java.util.List;

import kotlin.jvm.internal.Intrinsics;

public final class ToolItemAdapter extends BaseRecyclerAdapter<ViewHolder> {
    public List<? extends FunctionBean> items;

    public ToolItemAdapter(List<? extends FunctionBean> list) {
        super();
        Intrinsics.checkNotNullParameter(list, "list");
        this.items = list;
    }

    @Override
    public void bindItem(ViewHolder holder, int position) {
        FunctionBean functionBean = items.get(position);
        GlideEngine engine = GlideEngine.createGlideEngine();
        String toolIcon = functionBean.getToolIcon();
        ImageView iconView = holder != null ? holder.getImageView(R.id.iv_icon) : null;
        // Without an icon view, a throwaway ImageView is passed so that loadImage always gets a
        // target, but the image is then shown nowhere.
        engine.loadImage(context, toolIcon, iconView == null ? new ImageView(this.context) : iconView);

        TextView textView = holder != null ? holder.getTextView(R.id.tv_title_first) : null;
        if (textView != null) {
            textView.setText(functionBean.getTitle());
        }
        TextView textDes = holder != null ? holder.getTextView(R.id.tv_content) : null;
        // A null or empty description hides the view with GONE so it takes no space. The other
        // branch sets VISIBLE again because a recycled row may have been hidden before.
        if (TextUtils.isEmpty(functionBean.getDescription())) {
            if (textDes != null) {
                textDes.setVisibility(View.GONE);
            }
        } else {
            if (textDes != null) {
                textDes.setText(functionBean.getDescription());
            }
            if (textDes != null) {
                textDes.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public int getDefaultLayoutId() {
        return R.layout.item_tools_item;
    }

    @Override
    public void onViewHolderCreated(ViewHolder holder) {
        super.onViewHolderCreated(holder);
        if (holder != null) {
            View view = holder.itemView;
            if (view != null) {
                view.setOnClickListener(v -> {
                    Tracker.onClick(v);
                    if (onItemClickListener != null) {
                        // The position is read at click time, so the bean matches the row even
                        // after items shift.
                        onItemClickListener.onItemClick(items.get((holder.getAdapterPosition())));
                    }
                });
            }
        }
    }
}
