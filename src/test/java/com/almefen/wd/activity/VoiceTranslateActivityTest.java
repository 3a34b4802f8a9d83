/*
 * Runs the push-to-talk translation screen against a stub server. A generated speech file feeds
 * the recorder; one tap starts recording and a second tap stops it. The test waits for a row with
 * the heard text and its translation, and for the free-time tip to change. It then plays a row's
 * audio with a stubbed media duration, and uses the long-press popup to copy the translation to
 * the clipboard and to delete the row.
 */
package com.almefen.wd.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static translation.Screens.startApp;
import static translation.Screens.row;
import static translation.Screens.speech;
import static translation.Screens.text;
import static translation.Screens.until;

import android.Manifest;
import android.content.ClipboardManager;
import android.view.View;
import android.widget.PopupWindow;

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
import org.robolectric.shadows.ShadowMediaPlayer;

import audio.AudioPlayerManager;
import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class VoiceTranslateActivityTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @BeforeClass
    public static void server() throws Exception {
        StubServer.start();
    }

    @Before
    public void start() throws Exception {
        startApp();
    }

    @Test
    public void translatesWhatIsSaidAndEditsTheRows() throws Exception {
        System.setProperty("stub.wav", speech(tmp.getRoot(), "thank you").getPath());
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO);
        VoiceTranslateActivity activity = Robolectric.buildActivity(VoiceTranslateActivity.class).setup().get();
        View screen = activity.getWindow().getDecorView();
        // Waits until the free tip is visible, then keeps its text to confirm later that a
        // translation changes it.
        until(() -> activity.findViewById(R.id.tv_free_tip).getVisibility() == View.VISIBLE);
        String freeBefore = text(screen, R.id.tv_free_tip);

        activity.findViewById(R.id.ll_from_language).performClick();
        // While recording, the from-language label shows the stop prompt.
        assertEquals(activity.getString(R.string.string_click_stop), text(screen, R.id.tv_from_language));
        // Records for about a second before the second tap stops recording.
        Thread.sleep(1000);
        activity.findViewById(R.id.ll_from_language).performClick();
        RecyclerView list = activity.findViewById(R.id.rv_languages);
        until(() -> list.getAdapter().getItemCount() == 1);
        View first = row(list, 0);
        assertEquals("thank you", text(first, R.id.tv_from));
        assertEquals("谢谢你", text(first, R.id.tv_to));
        assertNotEquals(freeBefore, text(screen, R.id.tv_free_tip));

        // Every media source reports a 1000 ms duration and no preparation delay, so playback can
        // start under Robolectric.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1000, 0));
        // a tap on a row that waits for its layout after the list changed is dropped
        list.getAdapter().notifyDataSetChanged();
        first.findViewById(R.id.iv_sound).performClick();
        // Fetches the row again after the relayout, because the tap on the old view was dropped.
        first = row(list, 0);
        first.findViewById(R.id.iv_sound).performClick();
        until(() -> AudioPlayerManager.getInstance().isPlaying());
        assertTrue(AudioPlayerManager.getInstance().isPlaying());

        // A long press opens a PopupWindow, and popup() reads the latest one Robolectric recorded
        // for the application.
        first.performLongClick();
        popup().findViewById(R.id.ll_copy).performClick();
        ClipboardManager clipboard = activity.getSystemService(ClipboardManager.class);
        assertEquals("谢谢你", clipboard.getPrimaryClip().getItemAt(0).getText().toString());

        first.performLongClick();
        popup().findViewById(R.id.ll_delete).performClick();
        assertEquals(0, list.getAdapter().getItemCount());
    }

    private static View popup() {
        PopupWindow window = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        return window.getContentView();
    }
}
