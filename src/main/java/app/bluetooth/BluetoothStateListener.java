/*
 * Ends Bluetooth SCO use when the link drops, by calling stopSco on the controller given at
 * construction. Only the SCO audio state broadcast is acted on; any other action returns at once.
 */
package app.bluetooth;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;

/**
 * Receives AudioManager.ACTION_SCO_AUDIO_STATE_UPDATED for a BluetoothScoController: when a SCO
 * link that was connected goes down, the controller leaves communication mode.
 */
public class BluetoothStateListener extends BroadcastReceiver {
    public final BluetoothScoController controller;

    public BluetoothStateListener(BluetoothScoController controller) {
        this.controller = controller;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (!AudioManager.ACTION_SCO_AUDIO_STATE_UPDATED.equals(intent.getAction())) {
            return;
        }
        // Both extras default to SCO_AUDIO_STATE_ERROR, so a broadcast that lacks either one never
        // matches the connected-to-disconnected check.
        int state = intent.getIntExtra(AudioManager.EXTRA_SCO_AUDIO_STATE, AudioManager.SCO_AUDIO_STATE_ERROR);
        int previous = intent.getIntExtra(AudioManager.EXTRA_SCO_AUDIO_PREVIOUS_STATE, AudioManager.SCO_AUDIO_STATE_ERROR);
        if (state == AudioManager.SCO_AUDIO_STATE_DISCONNECTED && previous == AudioManager.SCO_AUDIO_STATE_CONNECTED) {
            controller.stopSco();
        }
    }
}
