/*
 * Tests the about screen, which is opened from the user detail screen through the jump helper and
 * reached with Screens.follow. One test checks the name, version and icon against the app state,
 * and checks that both agreement rows open a web page with a URL built from the app code. The
 * other test checks the five-tap gestures on the icon and on the title.
 */
package com.brivotra.activity;

import static com.login.wd.activity.Screens.follow;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.widget.ImageView;
import android.widget.TextView;

import analytics.AnalyticsManager;
import analytics.AppState;

import com.brivotra.R;
import com.lib.wd.bean.UserData;
import com.lib.wd.util.log.KLog;
import com.main.wd.activity.WebActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class AboutMeActivityTest {
    private AboutMeActivity about;

    @Before
    public void openAbout() {
        UserDetailActivity host = Robolectric.buildActivity(UserDetailActivity.class).setup().get();
        AnalyticsManager.getInstance().getJumpHelper().gotoAboutMe();
        // follow returns the AboutMeActivity that the host started, so every test begins on the
        // about screen.
        about = follow(host, AboutMeActivity.class);
    }

    @Test
    public void showsTheAppAndOpensBothAgreements() {
        AppState params = AnalyticsManager.getInstance().getParams();
        assertEquals(params.appName, ((TextView) about.findViewById(R.id.tv_name)).getText().toString());
        assertEquals("1.0.0", ((TextView) about.findViewById(R.id.tv_version)).getText().toString());
        ImageView icon = about.findViewById(R.id.iv_launcher);
        assertEquals(params.iconRes, shadowOf(icon.getDrawable()).getCreatedFromResId());

        about.findViewById(R.id.rl_user_agremment).performClick();
        WebActivity web = follow(about, WebActivity.class);
        String url = web.getIntent().getStringExtra(WebActivity.URL_KEY);
        // The URL is also the assertion message, so a failure shows the page that was opened.
        assertTrue(url, url.startsWith("http://download.vendor.example/app/" + params.appCode + "/" + params.appCode + "-yhxy.html"));
        about.findViewById(R.id.rl_privacy_agremment).performClick();
        assertTrue(follow(web, WebActivity.class).getIntent().getStringExtra(WebActivity.URL_KEY).contains("-ysxy.html"));
    }

    @Test
    public void fiveTapsShowTheUserIdOrToggleTheDebugLog() {
        ImageView icon = about.findViewById(R.id.iv_launcher);
        // Cleared so a toast from setup cannot leave the null check after four taps failing.
        ShadowToast.reset();
        for (int i = 0; i < 4; i++) {
            icon.performClick();
        }
        assertNull(ShadowToast.getTextOfLatestToast());
        icon.performClick();
        assertEquals(String.valueOf(UserData.getInstance().getUserId()), ShadowToast.getTextOfLatestToast());

        boolean before = KLog.INSTANCE.getIS_SHOW_LOG();
        for (int round = 1; round <= 2; round++) {
            for (int i = 0; i < 5; i++) {
                about.titleText.performClick();
            }
            // Round one flips the log flag from its starting value and round two flips it back.
            // With before false, the expected states are true, then false, and the toast text
            // follows.
            boolean on = round == 1 ? !before : before;
            assertEquals(on, KLog.INSTANCE.getIS_SHOW_LOG());
            assertEquals(on ? "已开启DEBUG-LOG" : "已关闭DEBUG-LOG", ShadowToast.getTextOfLatestToast());
        }
    }
}
