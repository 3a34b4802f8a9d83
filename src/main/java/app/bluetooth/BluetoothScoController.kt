/*
 * Runs a Bluetooth SCO audio session. startSco puts the audio manager in communication mode,
 * registers stateListener for SCO audio state updates and starts a timer that retries
 * startBluetoothSco once a second for ten seconds. stopSco, or the timer running out, unregisters
 * the receiver and restores normal mode. The scoActive flag records whether a session is open, so
 * exactly one of those two paths unregisters the receiver after each startSco.
 */
package app.bluetooth

import android.content.Context
import android.content.IntentFilter
import android.media.AudioManager
import android.os.CountDownTimer
import listener.BluetoothListener
import log.Logger

class BluetoothScoController(private val mContext: Context,
                             private val mBluetoothListener: BluetoothListener) {

    private val audioManager: AudioManager =
        mContext.getSystemService(Context.AUDIO_SERVICE) as AudioManager
    private val scoTimer: CountDownTimer
    private val stateListener: BluetoothStateListener
    var bluetoothAvailable = false
        private set
    private var speakerphoneOn = false
    /**
     * True from startSco until stopSco or the timer's onFinish; it decides whether stopSco still
     * has a timer to cancel and a receiver to unregister.
     */
    private var scoActive = false

    init {
        //10秒内每秒钟获取一次SCO连接
        scoTimer = object : CountDownTimer(10 * 1000, 1000) {
            override fun onTick(millisUntilFinished: Long) {
                try {
                    audioManager.startBluetoothSco()
                } catch (e: Throwable) {
                    Logger.log("startBluetoothSco throwable")
                }
            }

            override fun onFinish() {
                // Cleared before unregistering so a later stopSco skips its own
                // unregisterReceiver, which would otherwise throw for a receiver no longer
                // registered.
                scoActive = false
                mContext.unregisterReceiver(stateListener)
                audioManager.mode = AudioManager.MODE_NORMAL
            }
        }
        stateListener = BluetoothStateListener(this)
    }

    fun stopSco() {
        // The timer is only cancelled, and the SCO link requested by it stopped, when a session is
        // active, but normal mode is restored on every call.
        if (scoActive) {
            scoActive = false
            scoTimer.cancel()
            mContext.unregisterReceiver(stateListener)
            audioManager.stopBluetoothSco()
        }
        audioManager.mode = AudioManager.MODE_NORMAL
    }

    fun startSco() {
        audioManager.mode = AudioManager.MODE_IN_COMMUNICATION
        scoActive = true
        // Registered before the timer starts so that state updates caused by the first tick are
        // already received.
        mContext.registerReceiver(stateListener, IntentFilter(AudioManager.ACTION_SCO_AUDIO_STATE_UPDATED))
        scoTimer.start()
    }

}
