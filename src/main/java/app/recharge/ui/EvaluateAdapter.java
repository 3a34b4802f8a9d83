/*
 * Shows a list of user reviews, each with an avatar image, a nickname and a text body.
 * setEvaluates copies a new list into the adapter's own list and refreshes. For each row, the base
 * adapter calls bindItem with a holder and the row's index into that list.
 */
package app.recharge.ui;

import android.content.Context;
import android.widget.ImageView;

import com.lib.wd.bean.EvaluateBean;
import com.lib.wd.util.GlideEngine;
import com.lanbefen.wd.R;

import app.ui.dialog.BaseRecyclerAdapter;
import app.ui.dialog.ViewHolder;

import java.util.ArrayList;
import java.util.List;

import kotlin.jvm.internal.Intrinsics;

public final class EvaluateAdapter extends BaseRecyclerAdapter<ViewHolder> {
    public final List<EvaluateBean> evaluates = new ArrayList();

    @Override // app.ui.dialog.BaseRecyclerAdapter
    public void bindItem(ViewHolder holder, int i) {
        EvaluateBean evaluateBean = this.evaluates.get(i);
        GlideEngine glideEngine = GlideEngine.createGlideEngine();
        Context context = this.context;
        String headimg = evaluateBean.getHeadimg();
        // A null holder, or a layout without this image view, makes the next check throw
        // NullPointerException.
        ImageView imageView = holder != null ? holder.getImageView(R.id.iv_avatar) : null;
        Intrinsics.checkNotNull(imageView);
        glideEngine.loadImage(context, headimg, imageView);
        // Once the check above passes, holder is known to be non-null here.
        holder.getTextView(R.id.tv_name).setText(evaluateBean.getNickname());
        holder.getTextView(R.id.tv_content).setText(evaluateBean.getContent());
    }

    @Override // app.ui.dialog.BaseRecyclerAdapter
    public int getItemCount() {
        return this.evaluates.size();
    }

    @Override // app.ui.dialog.BaseRecyclerAdapter
    public int getDefaultLayoutId() {
        return R.layout.item_evaluate;
    }

    /**
     * The items are copied into the adapter's own list, so later changes to the caller's list are
     * not shown until this is called again.
     */
    public final void setEvaluates(List<EvaluateBean> list) {
        Intrinsics.checkNotNullParameter(list, "list");
        this.evaluates.clear();
        this.evaluates.addAll(list);
        notifyDataSetChanged();
    }
}
