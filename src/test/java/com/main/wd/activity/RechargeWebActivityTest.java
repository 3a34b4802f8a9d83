/*
 * Checks that asking the jump helper for the recharge page, with a fully set-up AboutMeActivity as
 * host, starts RechargeWebActivity. That activity shows its fixed title and loads a page whose
 * path holds the app code from the analytics params and whose from query carries the tag passed to
 * gotoRecharge. Tapping its title bar's left view closes it.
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

@RunWith(RobolectricTestRunner.class)
public class RechargeWebActivityTest {

    /** Above SDK 28, as here, the navigator's recharge entry is the web page. */
    @Test
    public void rechargeOpensTheAppsRechargePageAndGoesBack() {
        // The host is created, started and resumed so the jump helper has a live activity to start
        // from; follow is then given that host to reach the started screen.
        AboutMeActivity host = Robolectric.buildActivity(AboutMeActivity.class).setup().get();
        AnalyticsManager.getInstance().getJumpHelper().gotoRecharge("vip_entry_1");
        RechargeWebActivity web = follow(host, RechargeWebActivity.class);
        assertEquals("开通会员", ((TextView) web.findViewById(R.id.txt_top_center)).getText().toString());
        // The WebView sits two containers deep: it is the first child of view_group's first child,
        // so a change to that nesting breaks these casts.
        WebView page = (WebView) ((ViewGroup) ((ViewGroup) web.findViewById(R.id.view_group)).getChildAt(0)).getChildAt(0);
        String appCode = AnalyticsManager.getInstance().getParams().appCode;
        // The from query repeats the tag given to gotoRecharge, so both strings must change
        // together.
        assertEquals("http://download.vendor.example/html/scanHtml/" + appCode + "/more/dist/index.html?from=vip_entry_1",
                shadowOf(page).getLastLoadedUrl());

        // Under Robolectric, finish only flags the activity, which is why isFinishing is the
        // check.
        web.getTitleLeftView(web.findViewById(R.id.in_title)).performClick();
        assertTrue(web.isFinishing());
    }
}
