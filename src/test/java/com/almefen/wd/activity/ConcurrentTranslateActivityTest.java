/*
 * Drives the live-translation screen end to end against a stub server under Robolectric. Before
 * each test the app is started, the stub.wav property is set to a speech file generated for a
 * known phrase, and audio and storage permissions are granted. listening() then opens the
 * activity, waits for the tip view and taps the voice button. One test checks the heard sentence
 * and its translation, then the select-and-delete flow. The other runs the clock past the free
 * seconds and expects the recharge page to open.
 */
package com.almefen.wd.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;
import static translation.Screens.startApp;
import static translation.Screens.row;
import static translation.Screens.speech;
import static translation.Screens.text;
import static translation.Screens.until;

import android.Manifest;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.almefen.wd.R;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class ConcurrentTranslateActivityTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /**
     * Started once for the whole class, before any test runs.
     */
    @BeforeClass
    public static void server() throws Exception {
        StubServer.start();
    }

    @Before
    public void start() throws Exception {
        startApp();
    }

    @Before
    public void microphone() throws Exception {
        // Set before listening() starts recording; the assertions expect the heard text to be
        // exactly this phrase.
        System.setProperty("stub.wav", speech(tmp.getRoot(), "good morning").getPath());
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
    }

    private static ConcurrentTranslateActivity listening() throws InterruptedException {
        ConcurrentTranslateActivity activity = Robolectric.buildActivity(ConcurrentTranslateActivity.class).setup().get();
        // Waits until the tip is visible before tapping, so the tap reaches a screen that has
        // finished loading.
        until(() -> activity.findViewById(R.id.rl_vip_tip).getVisibility() == View.VISIBLE);
        activity.findViewById(R.id.ll_voice).performClick();
        return activity;
    }

    @Test
    public void listsHeardSentencesThenSelectsAndDeletesThem() throws Exception {
        ConcurrentTranslateActivity activity = listening();
        RecyclerView list = activity.findViewById(R.id.rv_languages);
        until(() -> list.getAdapter().getItemCount() == 1);
        activity.findViewById(R.id.iv_voice_language).performClick();
        View first = row(list, 0);
        assertEquals("good morning", text(first, R.id.tv_from_content));
        assertEquals("早上好", text(first, R.id.tv_to_content));

        // Tapping check and then delete with no row selected gives the failure toast. Tapping the
        // row selects it, so the second delete succeeds and empties the list.
        activity.findViewById(R.id.v_check).performClick();
        activity.findViewById(R.id.ll_delete).performClick();
        assertEquals(activity.getString(R.string.string_delete_content_fail), ShadowToast.getTextOfLatestToast());
        row(list, 0).performClick();
        activity.findViewById(R.id.ll_delete).performClick();
        assertEquals(activity.getString(R.string.string_delete_success), ShadowToast.getTextOfLatestToast());
        assertEquals(0, list.getAdapter().getItemCount());
    }

    @Test
    public void offersRechargeOnceTheFreeTimeRunsOut() throws Exception {
        ConcurrentTranslateActivity activity = listening();
        // Advances the main looper clock one second past the remaining free seconds; with 30 free
        // seconds it idles for 31.
        int free = activity.getPresenter().getRemainFreeTimes().getFreeTimes();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(free + 1));
        assertEquals("30S已结束", text(activity.getWindow().getDecorView(), R.id.tv_free));

        // Once the free time has ended, the voice button opens the recharge page instead of
        // listening again.
        activity.findViewById(R.id.ll_voice).performClick();
        Intent recharge = shadowOf(activity).getNextStartedActivity();
        assertEquals("com.main.wd.activity.RechargeWebActivity", recharge.getComponent().getClassName());
    }
}
