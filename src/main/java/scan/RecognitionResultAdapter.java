/*
 * Binds recognition results to rows that show a label, a score as text, and a bar whose width
 * follows the score. The scan type decides which fields are read: the keyword for
 * "all_recognition" and the name otherwise, with probability instead of score for
 * "logo_recognition".
 */
package scan;

import android.content.res.Resources;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ansen.shape.AnsenView;
import com.velsania.R;
import com.lib.wd.bean.newBean.RecognitionBean;

import app.ui.dialog.BaseRecyclerAdapter;
import app.ui.dialog.ViewHolder;

import java.util.List;

public final class RecognitionResultAdapter extends BaseRecyclerAdapter<ViewHolder> {
    /**
     * The caller's list is kept as given, not copied, so its changes show after the next refresh.
     */
    public List<RecognitionBean> recognitions;
    public String scanType;

    public RecognitionResultAdapter(List<RecognitionBean> lists, String scanType) {
        this.recognitions = lists;
        this.scanType = scanType;
    }

    @Override
    public void bindItem(ViewHolder viewHolder, int position) {
        RecognitionBean recognitionBean = this.recognitions.get(position);
        if ("all_recognition".equals(this.scanType)) {
            TextView nameView = viewHolder != null ? viewHolder.getTextView(R.id.tv_name) : null;
            if (nameView != null) {
                nameView.setText(recognitionBean.getKeyword());
            }
        } else {
            TextView nameView = viewHolder != null ? viewHolder.getTextView(R.id.tv_name) : null;
            if (nameView != null) {
                nameView.setText(recognitionBean.getName());
            }
        }
        float score = "logo_recognition".equals(this.scanType) ? recognitionBean.getProbability() : recognitionBean.getScore();
        TextView numView = viewHolder != null ? viewHolder.getTextView(R.id.tv_num) : null;
        if (numView != null) {
            // Plain digits, never scientific notation: 1.0E-4 shows as 0.000.
            String valueOf = new java.math.BigDecimal(String.valueOf(score)).toPlainString();
            // The text is cut off, not rounded, at five characters: 0.98765 shows as 0.987.
            numView.setText(valueOf.substring(0, Math.min(5, valueOf.length())));
        }
        // Bar width in dp, clamped to 1..100
        int percent = (int) (score * 100);
        if (percent < 1) {
            percent = 1;
        }
        int progress = percent > 100 ? 100 : percent;
        AnsenView ansenView = viewHolder != null ? viewHolder.findView(R.id.v_progress) : null;
        ViewGroup.LayoutParams layoutParams = ansenView != null ? ansenView.getLayoutParams() : null;
        Resources resources = this.context.getResources();
        // Converts dp to px with rounding: 45 dp at density 2.75 gives (int)(123.75 + 0.5) = 124
        // px.
        int width = (int) (progress * resources.getDisplayMetrics().density + 0.5f);
        if (layoutParams != null) {
            layoutParams.width = width;
        }
        if (ansenView != null) {
            ansenView.setLayoutParams(layoutParams);
        }
        if (ansenView != null) {
            ansenView.requestLayout();
        }
    }

    @Override
    public int getDefaultLayoutId() {
        return R.layout.item_recognition;
    }

    @Override
    public int getItemCount() {
        return this.recognitions.size();
    }
}
