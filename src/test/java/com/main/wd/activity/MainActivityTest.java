/*
 * Robolectric tests of MainActivity against the stub server, each started through
 * MainScreen.start. That helper clears the user config, waits for the config, the login and the
 * first data page, and drains any screens started on open. The tests cover bottom-bar tab
 * switching, the entries of the mine tab, and the permission dialog with its request codes 26 and
 * 24. They also cover the new-user offer dialog and how openFunction sends each tool to its
 * screen. Each next screen is read from the application's started-activity queue, so stray entries
 * are drained before the intents being checked.
 */
package com.main.wd.activity;

import static com.main.wd.activity.MainScreen.assertOpens;
import static com.main.wd.activity.MainScreen.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.almefen.wd.activity.ConcurrentTranslateActivity;
import com.almefen.wd.activity.VoiceTranslateActivity;
import com.brivotra.activity.AboutMeActivity;
import com.brivotra.activity.RefundListActivity;
import com.calnodor.wd.activity.TranslateTextActivity;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.home.collect.CollectActivty;
import com.lib.wd.bean.newBean.FunctionBean;
import com.login.wd.activity.LoginActivity;
import com.main.wd.R;
import com.pelvitix.MoreActivity;
import com.selnerel.wd.activity.ImgTranslateActivity;
import com.tools.check.ToolListActivity;
import com.wordas.WordAsActivity;

import java.util.List;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import analytics.AnalyticsManager;
import recharge.NewlywedsOnlyDialog;
import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    @BeforeClass
    public static void server() throws Exception {
        StubServer.start();
    }

    @Test
    public void bottomBarSwitchesTabs() throws Exception {
        // The home tab is selected right after start.
        MainActivity activity = MainScreen.start();
        assertTrue(activity.findViewById(R.id.tv_home).isSelected());
        int[] tabs = {R.id.tv_word, R.id.tv_tool, R.id.tv_mine, R.id.tv_home};
        // The tabs are visited in an order that ends on home, so switching back to the first tab
        // is also checked.
        for (int tab : tabs) {
            activity.findViewById(tab).performClick();
            // Tab switches run fragment transactions, so the looper must idle before the
            // fragments' states are read.
            shadowOf(Looper.getMainLooper()).idle();
            assertTrue(activity.findViewById(tab).isSelected());
            // Exactly one fragment counts as shown for each tab. The other three are absent, not
            // yet added, or hidden.
            assertEquals(tab == R.id.tv_home, shown(activity.homeFragment));
            assertEquals(tab == R.id.tv_word, shown(activity.documentFragment));
            assertEquals(tab == R.id.tv_tool, shown(activity.toolsFragment));
            assertEquals(tab == R.id.tv_mine, shown(activity.mineFragment));
        }
    }

    private static boolean shown(Fragment fragment) {
        return fragment != null && fragment.isAdded() && !fragment.isHidden();
    }

    @Test
    public void mineTabShowsTheUserAndOpensItsEntries() throws Exception {
        MainActivity activity = MainScreen.start();
        activity.findViewById(R.id.tv_mine).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        View mine = activity.mineFragment.requireView();
        // A user who is not signed in sees the login prompt and the membership prompt.
        assertEquals("点击登录", ((TextView) mine.findViewById(R.id.tv_name)).getText().toString());
        assertEquals("开通会员，解锁全部功能", ((TextView) mine.findViewById(R.id.tv_vip)).getText().toString());
        // MainScreen.tap fails with "nothing opened" when a tap starts no screen. Each entry here
        // must open exactly the named activity.
        assertOpens(LoginActivity.class, tap(mine.findViewById(R.id.rl_user)));
        assertOpens(RechargeWebActivity.class, tap(mine.findViewById(R.id.rl_vip)));
        assertOpens(CollectActivty.class, tap(mine.findViewById(R.id.ll_collect)));
        assertOpens(RefundListActivity.class, tap(mine.findViewById(R.id.ll_refund)));
        assertOpens(AboutMeActivity.class, tap(mine.findViewById(R.id.ll_about)));
    }

    @Test
    public void cameraAsksForPermissionsThroughTheDialog() throws Exception {
        MainActivity activity = MainScreen.start();
        activity.findViewById(R.id.tv_camera).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        View dialog = activity.permissionDialog.requireView();
        assertEquals("权限", ((TextView) dialog.findViewById(R.id.tv_title)).getText().toString());
        dialog.findViewById(R.id.tv_confirm).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The camera button asks for permissions with request code 26.
        assertEquals(26, shadowOf(activity).getLastRequestedPermission().requestCode);
        // Requesting permissions starts the system's request screen. It is drained so later reads
        // of the queue see only the app's own screens.
        shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity(); // the system's request

        // A result with the first permission denied shows the "需要授予权限" toast and opens nothing.
        activity.onRequestPermissionsResult(26, MainScreen.PERMISSIONS, new int[]{PackageManager.PERMISSION_DENIED, 0, 0});
        assertEquals("需要授予权限", ShadowToast.getTextOfLatestToast());
        assertEquals(null, shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());

        // The dialog, shown again for the home grid's 表格识别 (24), asks with that code.
        MainScreen.row(activity.homeFragment.requireView().findViewById(R.id.rv_tools), 1).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        activity.permissionDialog.requireView().findViewById(R.id.tv_confirm).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Confirming the dialog for grid row 1 uses that tool's code, 24, instead of the camera's
        // 26.
        assertEquals(24, shadowOf(activity).getLastRequestedPermission().requestCode);
        shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        // The permissions are granted before the result is delivered, so the result handler goes
        // on to open the tool.
        MainScreen.grantPermissions();
        activity.onRequestPermissionsResult(24, MainScreen.PERMISSIONS, new int[]{0, 0, 0});
        assertOpens(MoreActivity.class, shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }

    @Test
    public void theNewUserOfferShowsOnceTheDeviceIsRegistered() throws Exception {
        MainScreen.start();
        // until gives up after 1000 rounds of about 10 ms without failing on its own, so the
        // assertion below reports a missing dialog.
        MainScreen.until(() -> ShadowDialog.getLatestDialog() instanceof NewlywedsOnlyDialog);
        assertTrue(ShadowDialog.getLatestDialog() instanceof NewlywedsOnlyDialog);
    }

    @Test
    public void openFunctionDispatchesByCameraAndMenu() throws Exception {
        MainActivity activity = MainScreen.start();
        // The tool groups come from the user config the stub server returned. Group 0 holds the
        // four translation tools, and group 3 is "文档转换".
        List<FunctionBean> groups = AnalyticsManager.getInstance().getUserConfig().getHomeTool().getAllToolList();
        FunctionBean translate = groups.get(0);
        // A menu (isMenu 1): the tools of "文档转换".
        JsonObject menu = new Gson().toJsonTree(groups.get(3)).getAsJsonObject();
        menu.addProperty("isMenu", 1);
        Object[][] cases = {
                {groups.get(1).getTools().get(0), MoreActivity.class},
                {translate.getTools().get(0), ImgTranslateActivity.class},
                {translate.getTools().get(1), VoiceTranslateActivity.class},
                {translate.getTools().get(2), ConcurrentTranslateActivity.class},
                {translate.getTools().get(3), TranslateTextActivity.class},
                {new Gson().fromJson(menu, FunctionBean.class), ToolListActivity.class},
        };
        // Declared outside the loop so that after it, next holds the intent of the last case, the
        // tool list, which is then built below.
        Intent next = null;
        for (Object[] each : cases) {
            activity.openFunction((FunctionBean) each[0]);
            next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            // The tool's title is the failure message, identifying which case opened nothing.
            assertNotNull(((FunctionBean) each[0]).getTitle(), next);
            assertOpens((Class) each[1], next);
        }
        // The tool list of the menu "文档转换"; its second tool needs no camera: its file case opens.
        ToolListActivity toolList = Robolectric.buildActivity(ToolListActivity.class, next).setup().get();
        RecyclerView tools = toolList.findViewById(R.id.rv_tools);
        // The "文档转换" list shows six tools. Row 1 opens WordAsActivity with type "pdf_to_excel".
        assertEquals(6, tools.getAdapter().getItemCount());
        next = tap(MainScreen.row(tools, 1));
        assertOpens(WordAsActivity.class, next);
        assertEquals("pdf_to_excel", next.getStringExtra("type"));

        WordAsActivity wordAs = Robolectric.buildActivity(WordAsActivity.class, next).setup().get();
        // WordAsActivity shows that type's name in its title, and its first tab shows the same
        // name and is selected.
        assertEquals("PDF转Excel", ((TextView) wordAs.findViewById(R.id.txt_top_center)).getText().toString());
        TextView tab = (TextView) ((ViewGroup) wordAs.findViewById(R.id.ll_tools)).getChildAt(0);
        assertEquals("PDF转Excel", tab.getText().toString());
        assertTrue(tab.isSelected());
    }
}
