/*
 * Taps every entry of the home tab and checks the screen each one opens. tap returns the Intent
 * that the click started, and assertOpens compares its target with the expected activity class.
 * The banner count and the tool counts come from the user data and config that StubServer returns.
 * The test ends on a grid tool that switches the main activity itself to the tools tab, and checks
 * this through currentTabId instead of an Intent.
 */
package app.home;

import static com.main.wd.activity.MainScreen.assertOpens;
import static com.main.wd.activity.MainScreen.tap;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.almefen.wd.activity.ConcurrentTranslateActivity;
import com.almefen.wd.activity.VoiceTranslateActivity;
import com.calnodor.wd.activity.TranslateTextActivity;
import com.home.R;
import com.home.collect.CollectActivty;
import com.main.wd.activity.MainActivity;
import com.main.wd.activity.MainScreen;
import com.main.wd.activity.RechargeWebActivity;
import com.pelvitix.MoreActivity;
import com.selnerel.wd.activity.ImgTranslateActivity;
import com.tools.check.ToolListActivity;

import java.util.ArrayList;
import java.util.List;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class HomeFragmentTest {
    @BeforeClass
    public static void server() throws Exception {
        StubServer.start();
    }

    @Test
    public void everyEntryOfTheHomeTabOpensItsScreen() throws Exception {
        // Permissions are granted before MainScreen.start, so the activity is created with them
        // already in place.
        MainScreen.grantPermissions();
        MainActivity activity = MainScreen.start();
        HomeFragment home = activity.homeFragment;
        View view = home.requireView();
        View title = view.findViewById(R.id.title);

        // A non-VIP user sees the banners of the user data; a tap opens the recharge page.
        assertEquals(View.VISIBLE, view.findViewById(R.id.rl_banner).getVisibility());
        ViewPager banner = view.findViewById(R.id.vp_banner);
        assertEquals(2, banner.getAdapter().getCount());
        // A ViewPager creates its page views only when it is measured. Measuring it at 720 x 200
        // gives it children, so getChildAt(0) is a real banner to tap.
        banner.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(200, View.MeasureSpec.EXACTLY));
        assertOpens(RechargeWebActivity.class, tap(banner.getChildAt(0)));
        // The title bar's icon and action views are reached through HomeFragment helpers, not by
        // ids.
        assertOpens(CollectActivty.class, tap(home.getTitleIconView(title)));
        assertOpens(RechargeWebActivity.class, tap(home.getTitleActionView(title)));

        assertOpens(ImgTranslateActivity.class, tap(view.findViewById(R.id.rl_first)));
        assertOpens(VoiceTranslateActivity.class, tap(view.findViewById(R.id.rl_second)));
        assertOpens(TranslateTextActivity.class, tap(view.findViewById(R.id.ll_text_translate)));
        assertOpens(ConcurrentTranslateActivity.class, tap(view.findViewById(R.id.ll_concurrent_translate)));
        // The file entry opens the first top tool of the user config: the document conversions.
        assertEquals("文档转换", ((TextView) ((ViewGroup) view.findViewById(R.id.ll_file_translate)).getChildAt(1)).getText().toString());
        Intent toolList = tap(view.findViewById(R.id.ll_file_translate));
        assertOpens(ToolListActivity.class, toolList);
        // The intent carries the chosen group's tools as a serializable list, six of them here.
        assertEquals(6, ((List<?>) toolList.getSerializableExtra(ToolListActivity.EXTRA_LIST)).size());

        // The grid lists the first tool group; a tool opens its function, "more_tool" the tools tab.
        RecyclerView tools = view.findViewById(R.id.rv_tools);
        assertEquals(6, tools.getAdapter().getItemCount());
        assertOpens(MoreActivity.class, tap(MainScreen.row(tools, 0)));
        // 表格识别 opens the camera on its 表格 tab alone; 文档 can then be chosen.
        MoreActivity more = Robolectric.buildActivity(MoreActivity.class, tap(MainScreen.row(tools, 1))).setup().get();
        RecyclerView tabs = more.findViewById(com.pelvitix.R.id.rv_tab);
        // Each position is one tab's isSelected state, so this string means the fourth of five
        // tabs is selected.
        assertEquals("[false, false, false, true, false]", selection(tabs));
        MainScreen.row(tabs, 0).performClick();
        assertEquals("[true, false, false, false, false]", selection(tabs));
        // Row 5 opens no new screen. Idling the looper lets the main activity's switch to the
        // tools tab run before the check.
        MainScreen.row(tools, 5).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(com.main.wd.R.id.tv_tool, activity.currentTabId);
    }

    /**
     * Collects the isSelected state of each tab's tv_tab in adapter order and returns the list's
     * toString, so one assertEquals can compare the whole selection.
     */
    private static String selection(RecyclerView tabs) {
        List<Boolean> selected = new ArrayList<>();
        for (int i = 0; i < tabs.getAdapter().getItemCount(); i++) {
            selected.add(MainScreen.row(tabs, i).findViewById(com.pelvitix.R.id.tv_tab).isSelected());
        }
        return selected.toString();
    }
}
