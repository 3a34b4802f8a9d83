/*
 * Tests WebActivity when it is reached through the jump helper with a URL and when it is opened
 * with none. In the first case the title comes from the URL's title query, and the loaded URL has
 * the app code from the analytics params in place of both 123 segments, in the path and in the
 * file name. Going back through the title bar closes it. In the second case the activity shows an
 * error toast and finishes during setup.
 */
package com.main.wd.activity;

import static com.login.wd.activity.Screens.follow;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import analytics.AnalyticsManager;

import com.brivotra.activity.AboutMeActivity;
import com.main.wd.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class WebActivityTest {

    @Test
    public void opensTheAppPageWithItsTitleAndGoesBack() {
        AboutMeActivity host = Robolectric.buildActivity(AboutMeActivity.class).setup().get();
        // The 123 appears twice in this URL, and the expected URL below has the app code in both
        // places.
        AnalyticsManager.getInstance().getJumpHelper().gotoWebActivity("http://download.vendor.example/app/123/123-hyxy.html?title=会员协议");
        WebActivity web = follow(host, WebActivity.class);
        assertEquals("会员协议", ((TextView) web.findViewById(R.id.txt_top_center)).getText().toString());
        // Same two-level nesting as the recharge screen: the WebView is the first child of
        // view_group's first child.
        WebView page = (WebView) ((ViewGroup) ((ViewGroup) web.findViewById(R.id.view_group)).getChildAt(0)).getChildAt(0);
        String appCode = AnalyticsManager.getInstance().getParams().appCode;
        assertEquals("http://download.vendor.example/app/" + appCode + "/" + appCode + "-hyxy.html?title=会员协议",
                shadowOf(page).getLastLoadedUrl());

        // The left view of the included title bar is the back control; the test only checks that
        // finish was requested.
        web.getTitleLeftView(web.findViewById(R.id.in_title)).performClick();
        assertTrue(web.isFinishing());
    }

    @Test
    public void aMissingUrlSaysSoAndCloses() {
        // Built with no intent extras, so no URL reaches the activity and setup alone is enough to
        // produce the toast and the finish.
        WebActivity web = Robolectric.buildActivity(WebActivity.class).setup().get();
        assertEquals("系统出错", ShadowToast.getTextOfLatestToast());
        assertTrue(web.isFinishing());
    }
}
