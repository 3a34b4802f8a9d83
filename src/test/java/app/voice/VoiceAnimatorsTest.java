/*
 * Checks two frame animators under Robolectric. Each test starts an animator on a bare ImageView,
 * then sleeps and pumps the main looper in 20 ms steps until the drawable changes. It then stops
 * the animator and checks which frame is left showing. The wave animator draws on the view's
 * background and clears its timer on stop; the sound-icon animator draws on the image when one is
 * set and leaves the background empty.
 */
package app.voice;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.widget.ImageView;

import com.lib.wd.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class VoiceAnimatorsTest {

    /**
     * Polls up to 100 times, about two seconds in all. Each round sleeps so the animator's timer
     * can fire, then idles the main looper so posted frame updates run. It returns once the
     * background exists and came from a resource other than notRes, and fails the test otherwise.
     */
    private static void waitForFrame(ImageView view, int notRes) throws InterruptedException {
        for (int i = 0; i < 100; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
            if (view.getBackground() != null && shadowOf(view.getBackground()).getCreatedFromResId() != notRes) return;
        }
        fail("no frame");
    }

    @Test
    public void waveCyclesFramesAndStopShowsTheFirst() throws Exception {
        ImageView view = new ImageView(RuntimeEnvironment.getApplication());
        VoiceWaveAnimator wave = new VoiceWaveAnimator();
        wave.start(view);
        // Passing -1 waits for any resource-backed frame. The next call passes the current frame's
        // resource, so it returns only after the animator has moved to a different frame.
        waitForFrame(view, -1);
        waitForFrame(view, shadowOf(view.getBackground()).getCreatedFromResId());
        wave.stop();
        // Idles so any update posted by stop runs before the checks.
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(wave.timer);
        assertEquals(R.mipmap.icon_voice_01, shadowOf(view.getBackground()).getCreatedFromResId());
    }

    @Test
    public void soundIconUsesTheImageWhenThereIsOneAndStopsOnFrameThree() throws Exception {
        ImageView view = new ImageView(RuntimeEnvironment.getApplication());
        view.setImageDrawable(new ColorDrawable(0));
        SoundIconAnimator icon = new SoundIconAnimator(null);
        icon.start(view);
        // Loops until the image comes from the first left-sound frame, at most 100 rounds of a 20
        // ms sleep and a looper idle.
        for (int i = 0; i < 100 && !(view.getDrawable() != null && shadowOf(view.getDrawable()).getCreatedFromResId() == R.mipmap.icon_sound_left_1); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(R.mipmap.icon_sound_left_1, shadowOf(view.getDrawable()).getCreatedFromResId());
        icon.stop();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(R.mipmap.icon_sound_left_3, shadowOf(view.getDrawable()).getCreatedFromResId());
        assertNull(view.getBackground());
    }
}
