/*
 * Checks that SearchToolActivity filters a flat list of home tools by the typed keyword, shows the
 * empty view when nothing matches, restores the full list on clear, and opens a tool after its
 * permission dialog is confirmed and the permissions granted. The list is built from every group
 * of the user config's home tools once MainScreen.start has set the app up against the stub
 * server.
 */
package com.tools.search;

import static com.main.wd.activity.MainScreen.assertOpens;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.almefen.wd.activity.VoiceTranslateActivity;
import com.lib.wd.bean.newBean.FunctionBean;
import com.main.wd.activity.MainScreen;
import com.tools.R;

import java.util.ArrayList;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import analytics.AnalyticsManager;
import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class SearchToolActivityTest {
    @BeforeClass
    public static void server() throws Exception {
        StubServer.start();
    }

    @Test
    public void searchFiltersByTitleAndOpensATool() throws Exception {
        MainScreen.start();
        ArrayList<FunctionBean> all = new ArrayList<>();
        // Tools are flattened across groups because the activity takes one list; the stub config
        // yields 16 in all.
        for (FunctionBean group : AnalyticsManager.getInstance().getUserConfig().getHomeTool().getAllToolList()) {
            all.addAll(group.getTools());
        }
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SearchToolActivity.class)
                .putExtra(SearchToolActivity.EXTRA_LIST, all);
        SearchToolActivity search = Robolectric.buildActivity(SearchToolActivity.class, intent).setup().get();
        RecyclerView tools = search.findViewById(R.id.rv_tools);
        EditText keyword = search.findViewById(R.id.et_search);
        View empty = search.findViewById(R.id.ll_empty);
        assertEquals(16, tools.getAdapter().getItemCount());

        keyword.setText("翻译");
        // The keyword is applied by sending the done action, as the keyboard would.
        keyword.onEditorAction(EditorInfo.IME_ACTION_DONE);
        // Three tool titles contain this keyword, and a non-empty result keeps the empty view
        // hidden.
        assertEquals(3, tools.getAdapter().getItemCount());
        assertEquals(View.GONE, empty.getVisibility());

        keyword.setText("不存在");
        keyword.onEditorAction(EditorInfo.IME_ACTION_DONE);
        assertEquals(0, tools.getAdapter().getItemCount());
        assertEquals(View.VISIBLE, empty.getVisibility());

        // Clearing shows all 16 tools again and hides the empty view.
        search.findViewById(R.id.iv_clear).performClick();
        assertEquals(16, tools.getAdapter().getItemCount());
        assertEquals(View.GONE, empty.getVisibility());

        // Voice translation needs the camera and storage: the dialog asks first.
        MainScreen.row(tools, 1).performClick();
        // The tap shows the permission dialog fragment through a posted transaction, so the looper
        // is idled before requireView.
        shadowOf(Looper.getMainLooper()).idle();
        search.permissionDialog.requireView().findViewById(R.id.tv_confirm).performClick();
        MainScreen.grantPermissions();
        // The result is delivered by hand, using the request code Robolectric recorded, with every
        // permission granted (0 is PERMISSION_GRANTED).
        search.onRequestPermissionsResult(shadowOf(search).getLastRequestedPermission().requestCode,
                MainScreen.PERMISSIONS, new int[]{0, 0, 0});
        // The tool starts its screen from the application context, so the intent is read from the
        // application's shadow.
        assertOpens(VoiceTranslateActivity.class, shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }
}
