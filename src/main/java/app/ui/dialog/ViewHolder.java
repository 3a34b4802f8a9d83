/*
 * RecyclerView holder that caches child views by id and offers chained setters for text,
 * visibility and selection. Each setter looks the view up through findView and skips ids that
 * resolve to no view.
 */
package app.ui.dialog;

import android.util.SparseArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.HashSet;
import java.util.LinkedHashSet;

public class ViewHolder extends RecyclerView.ViewHolder {
    public final SparseArray<View> views = new SparseArray<>();

    public ViewHolder(View itemView) {
        super(itemView);
        new LinkedHashSet<>();
        new LinkedHashSet<>();
        new HashSet<>();
    }

    // Looks the view up once and caches it by id.
    public <T extends View> T findView(int id) {
        View view = views.get(id);
        if (view == null) {
            view = itemView.findViewById(id);
            // A missing id is stored as null, so every call for it searches the item view again.
            views.put(id, view);
        }
        // The cast is unchecked; asking for the wrong view type fails at the caller's assignment.
        return (T) view;
    }

    public ImageView getImageView(int resId) {
        return findView(resId);
    }

    public ViewHolder setText(int resId, CharSequence text) {
        TextView tv = getTextView(resId);
        if (tv != null) {
            // A null text leaves the current text in place rather than clearing it.
            if (text != null) {
                tv.setText(text);
            }

        }
        return this;
    }

    public TextView getTextView(int id) {
        return findView(id);
    }

    public ViewHolder setVisibility(int resId, int visibility) {
        View view = findView(resId);
        if (view != null) {
            view.setVisibility(visibility);
        }
        return this;
    }

    public ViewHolder setSelected(int resId, boolean selected) {
        View view = findView(resId);
        if (view != null) {
            view.setSelected(selected);
        }
        return this;
    }

    public ViewHolder bindAdapter(BaseRecyclerAdapter adapter) {
        return this;
    }
}
