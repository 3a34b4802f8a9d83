/*
 * Checks how attachOffsetListener treats two kinds of content. Plain content leaves nested
 * scrolling on and registers nothing. A CoordinatorLayout holding an AppBarLayout turns nested
 * scrolling off and reports each offset as a down/up pair. The offsets are fired by hand through
 * the bar's listener list, so no layout pass is needed.
 */
package app.appbar;

import static org.junit.Assert.*;

import android.app.Activity;
import android.widget.FrameLayout;

import androidx.coordinatorlayout.widget.CoordinatorLayout;

import com.google.android.material.appbar.AppBarLayout;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshKernel;

import java.lang.reflect.Field;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class AppBarHelperTest {

    @Test
    public void coordinatorContentTurnsOffNestedScrollAndReportsOffsets() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // Set before the views are created, so they find an AppCompat theme.
        activity.setTheme(androidx.appcompat.R.style.Theme_AppCompat);
        SmartRefreshLayout refresh = new SmartRefreshLayout(activity);
        // Answers getRefreshLayout with the refresh layout and returns null from every other
        // method.
        RefreshKernel kernel = (RefreshKernel) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class<?>[]{RefreshKernel.class}, (p, m, a) -> m.getName().equals("getRefreshLayout") ? refresh : null);
        CoordinatorLayout content = new CoordinatorLayout(activity);
        AppBarLayout bar = new AppBarLayout(activity);
        content.addView(bar);
        List<String> got = new ArrayList<String>();

        // A FrameLayout has no app bar, so "plain" never appears in the result.
        AppBarHelper.attachOffsetListener(new FrameLayout(activity), kernel, (down, up) -> got.add("plain"));
        assertTrue(refresh.isNestedScrollingEnabled());
        AppBarHelper.attachOffsetListener(content, kernel, (down, up) -> got.add(down + "/" + up));
        assertFalse(refresh.isNestedScrollingEnabled());

        // The bar's listeners field is private, so reflection reads it and calls each listener
        // with offsets 0 and then -5.
        Field f = AppBarLayout.class.getDeclaredField("listeners");
        f.setAccessible(true);
        for (Object l : (List<?>) f.get(bar)) {
            ((AppBarLayout.OnOffsetChangedListener) l).onOffsetChanged(bar, 0);
            ((AppBarLayout.OnOffsetChangedListener) l).onOffsetChanged(bar, -5);
        }
        // total scroll range is 0 here, so any offset counts as scrolled up
        assertEquals("[true/true, false/true]", got.toString());
    }
}
