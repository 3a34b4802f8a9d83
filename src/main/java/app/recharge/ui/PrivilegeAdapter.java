/*
 * Lists privileges, each shown as an icon and a name, from a list that setPrivileges replaces and
 * refreshes. For each row, bindItem loads the icon into the avatar image view and puts the name
 * into the first title view.
 */
package app.recharge.ui;

import android.content.Context;
import android.widget.ImageView;
import android.widget.TextView;

import com.lib.wd.bean.PrivilegeBean;
import com.lib.wd.util.GlideEngine;
import com.lanbefen.wd.R;

import app.ui.dialog.BaseRecyclerAdapter;
import app.ui.dialog.ViewHolder;

import java.util.ArrayList;
import java.util.List;

import kotlin.jvm.internal.Intrinsics;

public final class PrivilegeAdapter extends BaseRecyclerAdapter<ViewHolder> {
    public final List<PrivilegeBean> privileges = new ArrayList();

    @Override // app.ui.dialog.BaseRecyclerAdapter
    public void bindItem(ViewHolder holder, int i) {
        PrivilegeBean privilegeBean = this.privileges.get(i);
        GlideEngine glideEngine = GlideEngine.createGlideEngine();
        Context context = this.context;
        String icon = privilegeBean.getIcon();
        // findView's result is cast to ImageView; a null holder, or a missing view, makes the next
        // check throw NullPointerException.
        ImageView imageView = holder != null ? (ImageView) holder.findView(R.id.iv_avatar) : null;
        Intrinsics.checkNotNull(imageView);
        glideEngine.loadImage(context, icon, imageView);
        // A missing title view only skips the name; the icon has already been loaded by then.
        TextView textView = (TextView) holder.findView(R.id.tv_title_first);
        if (textView != null) {
            textView.setText(privilegeBean.getName());
        }
    }

    @Override // app.ui.dialog.BaseRecyclerAdapter
    public int getItemCount() {
        return this.privileges.size();
    }

    @Override // app.ui.dialog.BaseRecyclerAdapter
    public int getDefaultLayoutId() {
        return R.layout.item_privilege;
    }

    /**
     * Copies the items into the adapter's own list and redraws every row.
     */
    public final void setPrivileges(List<PrivilegeBean> list) {
        Intrinsics.checkNotNullParameter(list, "list");
        this.privileges.clear();
        this.privileges.addAll(list);
        notifyDataSetChanged();
    }
}
