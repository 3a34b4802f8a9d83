/*
 * Displays a list of tool groups, each row showing the group's title above a two-column grid of
 * its tools. setGroups replaces the whole list and redraws it. bindItem builds a ToolItemAdapter
 * for the row and passes a tapped tool's bean to this adapter's own onItemClickListener, so one
 * listener on the outer list hears clicks from every inner grid.
 */
package app.tools;

import android.content.Context;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lib.wd.bean.newBean.FunctionBean;
import com.tools.R;

import app.ui.dialog.BaseRecyclerAdapter;
import app.ui.dialog.ViewHolder;

import java.util.ArrayList;
import java.util.List;

import kotlin.jvm.internal.Intrinsics;

public final class ToolGroupAdapter extends BaseRecyclerAdapter<ViewHolder> {

    public final List<FunctionBean> groups = new ArrayList<>();

    public final void setGroups(List<? extends FunctionBean> list) {
        Intrinsics.checkNotNullParameter(list, "list");
        groups.clear();
        groups.addAll(list);
        notifyDataSetChanged();
    }

    @Override
    public int getDefaultLayoutId() {
        return R.layout.item_all_tools;
    }

    @Override
    public void bindItem(ViewHolder holder, int position) {
        FunctionBean functionBean = groups.get(position);
        //设置标题
        TextView textView = holder != null ? holder.getTextView(R.id.tv_title_first) : null;
        if (textView != null) {
            textView.setText(functionBean.getTitle());
        }
        //设置RecyclerView
        RecyclerView recyclerView = holder != null ? (RecyclerView) holder.findView(R.id.rv_item_tools) : null;
        List<FunctionBean> tools = functionBean.getTools();
        Intrinsics.checkNotNullExpressionValue(tools, "functionBean.tools");
        // A new inner adapter is made on every bind, so a recycled row always shows the tools of
        // its current group. The tools list itself is shared, not copied.
        ToolItemAdapter toolItemAdapter = new ToolItemAdapter(tools);
        if (recyclerView != null) {
            Context context = recyclerView.getContext();
            recyclerView.setLayoutManager(new GridLayoutManager(context, 2));
            recyclerView.setAdapter(toolItemAdapter);
        }
        //设置子工具点击事件
        toolItemAdapter.setOnItemClickListener(
                object -> {
                    // The listener is read when the click happens, so one set after binding still
                    // gets clicks. With none set, the click is dropped.
                    if (onItemClickListener != null) {
                        onItemClickListener.onItemClick(object);
                    }
                }
        );

    }

    @Override
    public int getItemCount() {
        return groups.size();
    }
}
