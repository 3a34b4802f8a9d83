package com.lib.wd.view.picker;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.graphics.Typeface;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * A picker of one option, shown at the bottom of the screen: a top bar with 取消 and 确定 above
 * the list of options. Tapping an option (or the arrow keys) selects it; 确定 (or Enter) hands the
 * selected option to the listener and closes the picker, 取消 closes it without picking. The
 * items are shown with toString().
 */
public class OptionPicker<T> {

    /** Told of the option picked with 确定, with its index in the list. */
    public interface OnItemPickListener<T> {
        void onItemPicked(int index, T item);
    }

    private static final float TEXT_SIZE_SP = 16F;

    private final Activity activity;
    private final List<T> items;
    private final List<TextView> itemViews = new ArrayList<>();
    /**
     * Starts at 0. It stays within the list because setSelectedIndex drops out-of-range values and
     * moveSelection wraps or clamps.
     */
    private int selectedIndex;
    private float lineSpaceMultiplier = 2F;
    private int textColor = 0xFF333333;
    private boolean canLoop = true;
    private int topLineColor = 0xFFDDDDDD;
    private int topBackgroundColor = 0xFF3D7BFF;
    private int cancelTextColor = 0xFF333333;
    private boolean dividerVisible;
    private int dividerColor = 0xFFDDDDDD;
    private OnItemPickListener<T> onItemPickListener;
    private Dialog dialog;

    public OptionPicker(Activity activity, List<T> items) {
        this.activity = activity;
        // The picker copies the list, so later changes to the caller's list cannot shift the
        // indices of the shown items.
        this.items = new ArrayList<>(items);
    }

    /** An index outside the list is ignored. */
    public void setSelectedIndex(int index) {
        // With an empty list every index is dropped and selectedIndex stays 0.
        if (index >= 0 && index < items.size()) {
            selectedIndex = index;
        }
    }

    /** Height of each option as a multiple of its text height. */
    public void setLineSpaceMultiplier(float multiplier) {
        lineSpaceMultiplier = multiplier;
    }

    public void setTextColor(int color) {
        textColor = color;
    }

    /**
     * Whether the selection wraps around: with it, moving down past the last option comes back to
     * the first, and up from the first to the last.
     */
    public void setCanLoop(boolean canLoop) {
        this.canLoop = canLoop;
    }

    public void setTopLineColor(int color) {
        topLineColor = color;
    }

    public void setTopBackgroundColor(int color) {
        topBackgroundColor = color;
    }

    public void setCancelTextColor(int color) {
        cancelTextColor = color;
    }

    public void setDividerVisible(boolean visible) {
        dividerVisible = visible;
    }

    public void setDividerColor(int color) {
        dividerColor = color;
    }

    public void setOnItemPickListener(OnItemPickListener<T> listener) {
        onItemPickListener = listener;
    }

    public void show() {
        // The dialog and its views are built once, on the first show. After that, setters for the
        // bar, the divider and the spacing no longer apply. The item colours and canLoop still
        // apply, because select and moveSelection read them each time.
        if (dialog == null) {
            dialog = new Dialog(activity);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setContentView(buildContent());
            dialog.setOnKeyListener((d, keyCode, event) -> {
                // Only key presses are handled. Returning false passes other keys, such as Back,
                // to the dialog's usual handling.
                if (event.getAction() != KeyEvent.ACTION_DOWN) {
                    return false;
                }
                if (keyCode == KeyEvent.KEYCODE_DPAD_UP || keyCode == KeyEvent.KEYCODE_DPAD_DOWN) {
                    moveSelection(keyCode == KeyEvent.KEYCODE_DPAD_UP ? -1 : 1);
                    return true;
                }
                if (keyCode == KeyEvent.KEYCODE_ENTER || keyCode == KeyEvent.KEYCODE_DPAD_CENTER) {
                    submit();
                    return true;
                }
                return false;
            });
            Window window = dialog.getWindow();
            if (window != null) {
                window.setGravity(Gravity.BOTTOM);
                window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            }
        }
        // The selection is applied again on each show, so a setSelectedIndex called between shows
        // takes effect.
        select(selectedIndex);
        dialog.show();
    }

    private void dismiss() {
        if (dialog != null) {
            dialog.dismiss();
        }
    }

    /** 确定: the selected option goes to the listener, then the picker closes. */
    private void submit() {
        // With no listener or no items, 确定 only closes the picker.
        if (onItemPickListener != null && !items.isEmpty()) {
            onItemPickListener.onItemPicked(selectedIndex, items.get(selectedIndex));
        }
        dismiss();
    }

    private View buildContent() {
        LinearLayout root = new LinearLayout(activity);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setBackgroundColor(Color.WHITE);

        LinearLayout topBar = new LinearLayout(activity);
        topBar.setOrientation(LinearLayout.HORIZONTAL);
        topBar.setBackgroundColor(topBackgroundColor);
        TextView cancel = topButton("取消", cancelTextColor);
        cancel.setOnClickListener(v -> dismiss());
        TextView confirm = topButton("确定", Color.WHITE);
        confirm.setOnClickListener(v -> submit());
        topBar.addView(cancel);
        // A weight-1 spacer keeps 取消 at the left edge and pushes 确定 to the right edge.
        topBar.addView(new View(activity), new LinearLayout.LayoutParams(0, 1, 1F));
        topBar.addView(confirm);
        root.addView(topBar);

        View topLine = new View(activity);
        topLine.setBackgroundColor(topLineColor);
        root.addView(topLine, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, dp(1)));

        LinearLayout list = new LinearLayout(activity);
        list.setOrientation(LinearLayout.VERTICAL);
        itemViews.clear();
        int textHeight = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, TEXT_SIZE_SP,
                activity.getResources().getDisplayMetrics());
        // Half the extra height goes above the text and half below. Example: a 32px text size with
        // multiplier 2 gives (32 * 1) / 2 = 16px on each side. A multiplier below 1 adds no
        // padding.
        int padding = (int) (textHeight * Math.max(0F, lineSpaceMultiplier - 1F) / 2F);
        for (int i = 0; i < items.size(); i++) {
            // Dividers go between options only, never above the first one.
            if (i > 0 && dividerVisible) {
                View divider = new View(activity);
                divider.setBackgroundColor(dividerColor);
                list.addView(divider, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 1));
            }
            TextView item = new TextView(activity);
            item.setText(String.valueOf(items.get(i)));
            item.setTextSize(TypedValue.COMPLEX_UNIT_SP, TEXT_SIZE_SP);
            item.setGravity(Gravity.CENTER);
            item.setPadding(0, padding, 0, padding);
            final int index = i;
            item.setOnClickListener(v -> select(index));
            itemViews.add(item);
            list.addView(item, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        }
        ScrollView scroll = new ScrollView(activity);
        scroll.addView(list);
        root.addView(scroll);
        return root;
    }

    /**
     * The arrow keys move the selection by one option; when the picker can loop it wraps around
     * the ends, otherwise it stops there.
     */
    private void moveSelection(int by) {
        if (items.isEmpty()) {
            return;
        }
        int index = selectedIndex + by;
        if (canLoop) {
            // Adding the size after % keeps the result non-negative, because Java's % of a
            // negative number is negative. With 5 items, -1 gives (-1 % 5 + 5) % 5 = 4, and 5
            // gives 0.
            index = ((index % items.size()) + items.size()) % items.size();
        } else {
            // Without looping, the index stops at 0 or at size - 1.
            index = Math.max(0, Math.min(items.size() - 1, index));
        }
        select(index);
    }

    /** The selected option shows in bold in the top line's colour, the others in the text colour. */
    private void select(int index) {
        selectedIndex = index;
        for (int i = 0; i < itemViews.size(); i++) {
            TextView view = itemViews.get(i);
            boolean selected = i == index;
            view.setTextColor(selected ? topLineColor : textColor);
            view.setTypeface(selected ? Typeface.DEFAULT_BOLD : Typeface.DEFAULT);
        }
    }

    private TextView topButton(String text, int color) {
        TextView button = new TextView(activity);
        button.setText(text);
        button.setTextColor(color);
        button.setTextSize(TypedValue.COMPLEX_UNIT_SP, TEXT_SIZE_SP);
        button.setPadding(dp(16), dp(12), dp(16), dp(12));
        return button;
    }

    private int dp(int value) {
        // The result is rounded to the nearest pixel. Example: 12dp at density 2.625 is 31.5, plus
        // 0.5, which gives 32.
        return (int) (value * activity.getResources().getDisplayMetrics().density + 0.5F);
    }
}
