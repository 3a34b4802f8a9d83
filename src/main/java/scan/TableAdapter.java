/*
 * Shows a table as a list of rows. Each row is a horizontal layout filled with one bordered text
 * cell for each string in that row's array, so rows of different lengths show different numbers of
 * cells.
 */
package scan;

import android.widget.LinearLayout;
import android.widget.TextView;

import com.velsania.R;

import app.ui.dialog.BaseRecyclerAdapter;
import app.ui.dialog.ViewHolder;

import java.util.ArrayList;
import java.util.List;

/**
 * 套版适配器
 */
public class TableAdapter extends BaseRecyclerAdapter<ViewHolder> {
    /**
     * Copy of the list passed in, so later changes to the caller's list do not reach the adapter.
     */
    public List<String[]> rows;

    public TableAdapter(List<String[]> rows) {
        this.rows = new ArrayList<>();
        this.rows.addAll(rows);
    }


    @Override
    public void bindItem(ViewHolder holder, int position) {

        String[] row = rows.get(position);
        // The item layout's root must be a LinearLayout; any other root throws ClassCastException
        // here.
        LinearLayout view = (LinearLayout) holder.itemView;
        // Row views are recycled, so the previous row's cells must be removed first; otherwise
        // cells would pile up.
        view.removeAllViews();

        // Each cell is 300 px wide and fills the row height; one params
        // object is shared by all cells.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(300, LinearLayout.LayoutParams.MATCH_PARENT);


        for (int i = 0; i < row.length; i++) {
            TextView c = new TextView(context);
            c.setTextSize(13);
            // Concatenating with an empty string turns a null cell into the text "null" instead of
            // throwing.
            c.setText("" + row[i]);
            c.setLayoutParams(params);
            c.setPadding(10, 10, 10, 10);
            c.setBackground(context.getResources().getDrawable(R.drawable.textview_border));

            view.addView(c);

        }

    }

    @Override
    public int getItemCount() {
        return rows.size();
    }

    @Override
    public int getDefaultLayoutId() {
        return R.layout.template1_item;
    }
}
