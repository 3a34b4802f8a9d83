/*
 * Shows Language entries by name for a picker and forwards a tap to the onItemClickListener
 * inherited from BaseRecyclerAdapter. setData copies the languages into the list and redraws it.
 * bindItem writes only the name into tv_language. On each tap the listener gets a new LanguageBean
 * that wraps the tapped Language, with 0 as its second argument.
 */
package adapters;

import android.widget.TextView;

import com.bytedance.applog.tracker.Tracker;
import com.lib.wd.R;
import com.lib.wd.bean.LanguageBean;

import app.ui.dialog.BaseRecyclerAdapter;
import app.ui.dialog.ViewHolder;

import java.util.ArrayList;
import java.util.List;

import language.Language;

/**
 * Rows of the language picker, one name each. A tapped row reaches the item listener as a
 * LanguageBean of that language; the dialog stamps its type on it.
 */
public class LanguageAdapter extends BaseRecyclerAdapter<ViewHolder> {

    public final List<Language> languages = new ArrayList<>();

    public void setData(List<? extends Language> list) {
        languages.clear();
        languages.addAll(list);
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return languages.size();
    }

    @Override
    public int getDefaultLayoutId() {
        return R.layout.item_language;
    }

    @Override
    public void bindItem(ViewHolder holder, int position) {
        TextView name = holder.getTextView(R.id.tv_language);
        name.setText(languages.get(position).getName());
    }

    @Override
    public void onViewHolderCreated(ViewHolder holder) {
        holder.itemView.setOnClickListener(view -> {
            Tracker.onClick(view);
            int position = holder.getAdapterPosition();
            // The tap ends after tracking when the position is out of range, such as -1 while a
            // row is being removed, or when no listener is set.
            if (position < 0 || position >= languages.size() || onItemClickListener == null) {
                return;
            }
            onItemClickListener.onItemClick(new LanguageBean(languages.get(position), 0));
        });
    }
}
