/*
 * Tests the typed-text translation screen against a stub server. The main test picks and swaps
 * languages and translates a phrase. It then waits for the output, the change in the free count
 * and a saved record id. After that it copies, plays and previews the result, and checks a preview
 * screen opened without a record. The other tests make the translation request fail and expect the
 * input to be editable again, and check the toasts for empty input and equal languages.
 */
package com.calnodor.wd.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static translation.Screens.startApp;
import static translation.Screens.pick;
import static translation.Screens.text;
import static translation.Screens.until;

import android.content.ClipboardManager;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import com.calnodor.wd.R;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;

import audio.AudioPlayerManager;
import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class TranslateTextActivityTest {

    @BeforeClass
    public static void server() throws Exception {
        StubServer.start();
    }

    @Before
    public void start() throws Exception {
        startApp();
    }

    @Test
    public void translatesTypedTextBetweenPickedLanguages() throws Exception {
        TranslateTextActivity activity = Robolectric.buildActivity(TranslateTextActivity.class).setup().get();
        View screen = activity.getWindow().getDecorView();
        // The free-count label becomes visible once the screen has loaded, and its text is kept to
        // confirm later that a translation changes it.
        until(() -> activity.findViewById(R.id.tv_free).getVisibility() == View.VISIBLE);
        String freeBefore = text(screen, R.id.tv_free);

        pick(activity, R.id.rl_from, "中");
        pick(activity, R.id.rl_to, "英");
        // 中 was picked as source and 英 as target, so after the exchange the labels read 英语 then
        // 中文.
        activity.findViewById(R.id.rl_exchange).performClick();
        assertEquals("英语", text(screen, R.id.tv_from));
        assertEquals("中文", text(screen, R.id.tv_to));

        ((EditText) activity.findViewById(R.id.et_from)).setText("thank you");
        activity.findViewById(R.id.rl_translate).performClick();
        // Waits for non-empty output before comparing it.
        until(() -> !text(screen, R.id.et_to).isEmpty());
        assertEquals("谢谢你", text(screen, R.id.et_to));
        assertNotEquals(freeBefore, text(screen, R.id.tv_free));
        // -1 means no record has been saved yet, so the test waits for a real id.
        until(() -> activity.getPresenter().getRecordId() != -1L);
        assertNotEquals(-1L, activity.getPresenter().getRecordId());

        activity.findViewById(R.id.iv_copy).performClick();
        ClipboardManager clipboard = activity.getSystemService(ClipboardManager.class);
        assertEquals("谢谢你", clipboard.getPrimaryClip().getItemAt(0).getText().toString());

        // Every media source reports a 1000 ms duration and no preparation delay, so playback can
        // start under Robolectric.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1000, 0));
        activity.findViewById(R.id.svga_volume).performClick();
        until(() -> AudioPlayerManager.getInstance().isPlaying());
        assertTrue(AudioPlayerManager.getInstance().isPlaying());

        // The preview activity is built from the intent the translate screen started, so it
        // receives the translation to show.
        activity.findViewById(R.id.iv_preview).performClick();
        Intent preview = shadowOf(activity).getNextStartedActivity();
        PreViewTextActivity previewActivity = Robolectric.buildActivity(PreViewTextActivity.class, preview).setup().get();
        assertEquals("谢谢你", text(previewActivity.getWindow().getDecorView(), R.id.tv_content));

        // Built without an intent, the preview shows empty text and hides its sound button.
        PreViewTextActivity noRecord = Robolectric.buildActivity(PreViewTextActivity.class).setup().get();
        assertEquals("", text(noRecord.getWindow().getDecorView(), R.id.tv_content));
        assertEquals(View.GONE, noRecord.findViewById(R.id.iv_sound).getVisibility());
    }

    @Test
    public void aFailedTranslationLeavesTheInputEditable() throws Exception {
        TranslateTextActivity activity = Robolectric.buildActivity(TranslateTextActivity.class).setup().get();
        EditText input = activity.findViewById(R.id.et_from);
        input.setText("hello");
        // Saved here and restored in finally, so later tests still reach the stub server.
        String server = System.getProperty("stub.url");
        System.setProperty("stub.url", "http://127.0.0.1:9");
        try {
            activity.findViewById(R.id.rl_translate).performClick();
            // Waits for the input to be enabled again after the failed request.
            until(input::isEnabled);
        } finally {
            System.setProperty("stub.url", server);
        }
        assertTrue(input.isEnabled());
        assertEquals("", text(activity.getWindow().getDecorView(), R.id.et_to));
    }

    @Test
    public void refusesEmptyTextAndEqualLanguages() {
        TranslateTextActivity activity = Robolectric.buildActivity(TranslateTextActivity.class).setup().get();
        // With empty input, the first check to fail is the empty-text check.
        activity.findViewById(R.id.rl_translate).performClick();
        assertEquals(activity.getString(R.string.string_input_content_not_null), ShadowToast.getTextOfLatestToast());

        ((EditText) activity.findViewById(R.id.et_from)).setText("hello");
        // With text present, choosing 英 as target makes the two languages equal, which gives the
        // same-language toast.
        pick(activity, R.id.rl_to, "英");
        activity.findViewById(R.id.rl_translate).performClick();
        assertEquals(activity.getString(R.string.string_input_content_from_to_not_same), ShadowToast.getTextOfLatestToast());
    }
}
