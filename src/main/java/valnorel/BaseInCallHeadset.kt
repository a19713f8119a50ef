/*
 * Reacts to call state changes only while a wired headset is plugged in. Both the state-change and
 * incoming-call callbacks log the states when debug logging is on and pass them to
 * handleStateChange, which tells the subclass to attach in states 2 and 5 and to unregister in
 * state 1.
 */
package valnorel

import android.content.Context
import valnorel.CallManager2.CallSettingsListener
import valnorel.CallManager2.CallStateListener
import android.media.AudioManager

abstract class BaseInCallHeadset(
    val context: Context
) : CallSettingsListener, CallStateListener {
    private val TAG: String = "BaseInCallHeadset"

    override fun onStateChange(oldState: Int, newState: Int, callList: CallManager) {
        if (LogFlags.isDebugLogging()) {
            Logger.log(
                TAG, "onStateChange: oldState: " + oldState
                        + "  newState: " + newState
            )
        }

        handleStateChange(oldState, newState)
    }

    val isWiredHeadsetConnected: Boolean
        get() {
            val audioManager: AudioManager = context
                .getSystemService(Context.AUDIO_SERVICE) as AudioManager
            return audioManager.isWiredHeadsetOn()
        }

    fun handleStateChange(oldState: Int, newState: Int) {
        if (AndroidVersions.isAtLeastS() && !PermissionGroups.getBluetoothHelper().hasPermissions(context)) {
            // nothing can be done without the required permission
            return
        }

        // States 2 and 5 pass even when unchanged, so a repeated 2-to-2 event attaches again.
        // State 1 unregisters only on an actual change, and nothing happens at all when no wired
        // headset is connected.
        if (newState != oldState
            || newState == 2 || newState == 5
        ) {
            if (isWiredHeadsetConnected) {
                when (newState) {
                    2, 5 -> onHeadsetAttached()
                    1 -> unregister()
                    else -> {}
                }
            }
        }
    }

    override fun onIncomingCall(oldState: Int, newState: Int, call: Call2) {
        if (LogFlags.isDebugLogging()) {
            Logger.log(
                TAG, "onIncomingCall: oldState: " + oldState
                        + "  newState: " + newState
            )
        }
        handleStateChange(oldState, newState)
    }

    abstract fun onHeadsetAttached()
    abstract fun unregister()
}
