package listener;

/**
 * Listener handed to app.bluetooth.BluetoothScoController, which keeps it for the Bluetooth link
 * it manages.
 */
public interface BluetoothListener {
}
