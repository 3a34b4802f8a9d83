/*
 * Drives the SCO controller on Robolectric's main looper and reads the shadow AudioManager's mode.
 * A start that never connects keeps communication mode for a while. It then falls back to normal
 * mode and marks Bluetooth unavailable. A stop, or a link that drops after connecting, also
 * returns to normal.
 */
package app.bluetooth;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.os.Looper;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class BluetoothScoControllerTest {
    private final Context context = RuntimeEnvironment.getApplication();
    private final AudioManager audio = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);

    @Test
    public void startRetriesForTenSecondsThenFallsBackToNormalMode() {
        BluetoothScoController sco = new BluetoothScoController(context, new listener.BluetoothListener() {
        });
        // Starting sets communication mode at once, before any retry has run.
        sco.startSco();
        assertEquals(AudioManager.MODE_IN_COMMUNICATION, audio.getMode());
        // Three seconds of simulated time is not enough to give up.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertEquals(AudioManager.MODE_IN_COMMUNICATION, audio.getMode());
        // Eleven seconds in total passes the give-up point, so the mode is back to normal.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(8));
        assertEquals(AudioManager.MODE_NORMAL, audio.getMode());
        assertFalse(sco.getBluetoothAvailable());
    }

    @Test
    public void stopAndALostLinkLeaveCommunicationMode() {
        BluetoothScoController sco = new BluetoothScoController(context, new listener.BluetoothListener() {
        });
        sco.startSco();
        sco.stopSco();
        assertEquals(AudioManager.MODE_NORMAL, audio.getMode());
        // Stopping must also unregister every broadcast receiver the start added.
        assertTrue(shadowOf((Application) context).getRegisteredReceivers().isEmpty());

        sco.startSco();
        // A drop from CONNECTING counts as a failed attempt, not a lost link, so communication
        // mode stays.
        context.sendBroadcast(scoState(AudioManager.SCO_AUDIO_STATE_DISCONNECTED, AudioManager.SCO_AUDIO_STATE_CONNECTING));
        // Runs the receiver, which Robolectric delivers on the main looper.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(AudioManager.MODE_IN_COMMUNICATION, audio.getMode());
        // A drop from CONNECTED is a lost link and restores normal mode.
        context.sendBroadcast(scoState(AudioManager.SCO_AUDIO_STATE_DISCONNECTED, AudioManager.SCO_AUDIO_STATE_CONNECTED));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(AudioManager.MODE_NORMAL, audio.getMode());
    }

    /**
     * Builds the SCO state broadcast with the current and previous states as extras.
     */
    private static Intent scoState(int state, int previous) {
        return new Intent(AudioManager.ACTION_SCO_AUDIO_STATE_UPDATED)
                .putExtra(AudioManager.EXTRA_SCO_AUDIO_STATE, state)
                .putExtra(AudioManager.EXTRA_SCO_AUDIO_PREVIOUS_STATE, previous);
    }
}
