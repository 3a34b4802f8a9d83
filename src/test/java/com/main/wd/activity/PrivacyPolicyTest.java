/*
 * Robolectric tests of the privacy policy dialog that MainActivity shows on a fresh start.
 * Agreeing records the consent, initializes the analytics manager, and stops the dialog from
 * appearing on the next start. The dialog text holds two links, and each opens a web screen for
 * its own page.
 */
package com.main.wd.activity;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.widget.TextView;

import com.main.wd.R;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import analytics.AnalyticsManager;
import app.dialog.PrivacyPolicyDialog;
import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class PrivacyPolicyTest {
    @BeforeClass
    public static void server() throws Exception {
        StubServer.start();
    }

    /**
     * Idles the looper so the dialog fragment's transaction has run. Returns null when no fragment
     * has the tag "privacy_policy_dialog", i.e. when no dialog was shown.
     */
    private static PrivacyPolicyDialog start() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return (PrivacyPolicyDialog) activity.getSupportFragmentManager().findFragmentByTag("privacy_policy_dialog");
    }

    @Test
    public void firstStartAsksOnceAndAgreeingStartsTheSdks() {
        PrivacyPolicyDialog dialog = start();
        assertNotNull(dialog);
        // Before consent the analytics manager is not initialized.
        assertFalse(AnalyticsManager.getInstance().initialized);
        dialog.requireView().findViewById(R.id.tv_confirm).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(AnalyticsManager.getInstance().isPrivacyAgreed());
        assertTrue(AnalyticsManager.getInstance().initialized);
        // Once consent is recorded, a new start shows no dialog.
        assertNull(start());
    }

    @Test
    public void itsTwoLinksOpenTheirPages() {
        // Consent is cleared so the dialog appears no matter what earlier tests left in the
        // manager.
        AnalyticsManager.getInstance().privacyAgreed = false;
        TextView content = start().requireView().findViewById(R.id.tv_content);
        Spanned text = (Spanned) content.getText();
        ClickableSpan[] links = text.getSpans(0, text.length(), ClickableSpan.class);
        // The two spans are expected in this order: the first page's name is "yhxy", the second's
        // is "ysxy".
        String[] pages = {"yhxy", "ysxy"};
        for (int i = 0; i < 2; i++) {
            links[i].onClick(content);
            Intent web = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            assertTrue(web.getComponent().getClassName().endsWith("WebActivity"));
            // The page name must appear somewhere in the intent's extras.
            assertTrue(web.getExtras().toString().contains(pages[i]));
        }
    }
}
