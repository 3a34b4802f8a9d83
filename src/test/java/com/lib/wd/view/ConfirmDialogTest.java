/*
 * Robolectric tests of ConfirmDialog, built through its Builder and shown in a plain
 * FragmentActivity. The listener receives the tapped TextView, and both buttons close the dialog.
 * A null title hides the title view while the message stays visible. The shared calls list records
 * "confirm" or "cancel" followed by the button's label.
 */
package com.lib.wd.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.lib.wd.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ConfirmDialogTest {

    private final List<String> calls = new ArrayList<>();

    /**
     * Builds the dialog with custom message and button labels, shows it, and flushes the main
     * looper so its view exists.
     */
    private ConfirmDialog show(String title) {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        ConfirmDialog dialog = new ConfirmDialog.Builder().setTitle(title).setMessage("删除之后不可以恢复")
                .setCancelText("点错了").setConfirmText("仍要清空")
                .setListener(new ConfirmDialog.ConfirmListener() {
                    @Override
                    public void onConfirm(View view) {
                        // The listener receives the clicked view, so its text shows which label
                        // the Builder put on that button.
                        calls.add("confirm " + ((TextView) view).getText());
                    }

                    @Override
                    public void onCancel(View view) {
                        calls.add("cancel " + ((TextView) view).getText());
                    }
                }).build();
        dialog.show(activity.getSupportFragmentManager(), "confirm_dialog");
        // DialogFragment.show commits a fragment transaction that runs on the main looper. Without
        // idling, requireView would fail because the view does not exist yet.
        ShadowLooper.idleMainLooper();
        return dialog;
    }

    @Test
    public void confirmTellsTheListenerAndCloses() {
        ConfirmDialog dialog = show("确定清空全部翻译记录吗");
        View root = dialog.requireView();
        assertEquals("确定清空全部翻译记录吗", ((TextView) root.findViewById(R.id.tv_title)).getText().toString());
        root.findViewById(R.id.tv_confirm).performClick();
        // Dismissal also goes through a posted transaction, so the looper must idle before isAdded
        // can turn false.
        ShadowLooper.idleMainLooper();
        assertEquals(List.of("confirm 仍要清空"), calls);
        assertFalse(dialog.isAdded());
    }

    @Test
    public void cancelTellsTheListenerAndClosesAndAnEmptyTitleIsHidden() {
        // A null title takes the empty-title path: tv_title is GONE, tv_message is still shown.
        ConfirmDialog dialog = show(null);
        View root = dialog.requireView();
        assertEquals(View.GONE, root.findViewById(R.id.tv_title).getVisibility());
        assertTrue(root.findViewById(R.id.tv_message).isShown());
        root.findViewById(R.id.tv_cancel).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(List.of("cancel 点错了"), calls);
        assertFalse(dialog.isAdded());
    }
}
