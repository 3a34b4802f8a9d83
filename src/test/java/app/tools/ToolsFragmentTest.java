/*
 * Tests the tools tab under Robolectric, with StubServer running. It opens the tab from the main
 * activity, then checks the group tabs against the group list, a tool tap, tab-driven scrolling,
 * the banner timer with its dots, and the search entry. Both the tab count and the row count equal
 * the number of groups in the user config, and one tab index maps to one group position in the
 * list. The search intent carries the tools of all groups together.
 */
package app.tools;

import static com.main.wd.activity.MainScreen.assertOpens;
import static com.main.wd.activity.MainScreen.tap;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;
import static translation.Screens.until;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.main.wd.activity.MainActivity;
import com.main.wd.activity.MainScreen;
import com.selnerel.wd.activity.ImgTranslateActivity;
import com.tools.R;
import com.tools.search.SearchToolActivity;

import java.util.List;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class ToolsFragmentTest {
    @BeforeClass
    public static void server() throws Exception {
        StubServer.start();
    }

    @Test
    public void toolGroupsWithTabsBannersSearchAndTools() throws Exception {
        MainScreen.grantPermissions();
        MainActivity activity = MainScreen.start();
        // Idling after the click lets the tab switch commit, so toolsFragment has a view.
        activity.findViewById(com.main.wd.R.id.tv_tool).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        View view = activity.toolsFragment.requireView();

        // One tab per group of the user config.
        TabLayout tabs = view.findViewById(R.id.tablayout);
        RecyclerView groups = view.findViewById(R.id.rv_tools);
        assertEquals(4, tabs.getTabCount());
        assertEquals(4, groups.getAdapter().getItemCount());

        // A tool of a group opens its function: the first of "翻译" is photo translation.
        RecyclerView groupTools = MainScreen.row(groups, 0).findViewById(R.id.rv_item_tools);
        // Each group row holds a nested list of its tools. Its row 0 is the first tool of the
        // first group.
        assertOpens(ImgTranslateActivity.class, tap(MainScreen.row(groupTools, 0)));

        // A tab scrolls the list to its group.
        tabs.getTabAt(2).select();
        // Selecting a tab only requests a scroll. The list applies it when it is measured and laid
        // out, here at 720 x 100 pixels, and only then does position 2 become the first visible
        // item.
        groups.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(100, View.MeasureSpec.EXACTLY));
        groups.layout(0, 0, 720, 100);
        assertEquals(2, ((LinearLayoutManager) groups.getLayoutManager()).findFirstVisibleItemPosition());

        // The banners of a non-VIP user.
        assertEquals(View.VISIBLE, view.findViewById(R.id.rl_banner).getVisibility());
        ViewPager banners = view.findViewById(R.id.vp_banner);
        assertEquals(2, banners.getAdapter().getCount());
        // The timer turns them after 5 s, and the dots follow.
        until(() -> banners.getCurrentItem() == 1);
        ViewGroup dots = view.findViewById(R.id.dotsLayout);
        // After the turn to page 1, dot 1 carries the selected drawable and dot 0 the unselected
        // one.
        assertEquals(R.drawable.item_image_bg, shadowOf(dots.getChildAt(1).getBackground()).getCreatedFromResId());
        assertEquals(R.drawable.item_image_bg_unselect, shadowOf(dots.getChildAt(0).getBackground()).getCreatedFromResId());

        // The search box opens the search with the tools of every group.
        Intent search = tap(view.findViewById(R.id.tv_search));
        assertOpens(SearchToolActivity.class, search);
        // 16 is the total number of tools across the four groups.
        assertEquals(16, ((List<?>) search.getSerializableExtra(SearchToolActivity.EXTRA_LIST)).size());
    }
}
