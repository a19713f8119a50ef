/*
 * Receives Bluetooth headset broadcasts and turns them into calls on one BluetoothManager2.
 * onReceive dispatches by action. Connection-state changes report a connect or a disconnect, and
 * audio-state changes report audio going up or down. Vendor-specific events carrying the "+XEVENT"
 * command go to a new PlantronicsEventHandler. The receiver keeps no state beyond the manager
 * given to its constructor.
 */
package valnorel;

import android.annotation.TargetApi;
import android.bluetooth.BluetoothHeadset;
import android.bluetooth.BluetoothProfile;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

public class HeadsetReceiver extends BroadcastReceiver {
    /**
     * Receives every callback this receiver makes, and is set once in the constructor.
     */
    public final BluetoothManager2 manager;

    public HeadsetReceiver(BluetoothManager2 manager) {
        this.manager = manager;
    }

    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        // Broadcasts without an action are dropped here, because switching on a null String throws
        // NullPointerException.
        if (action == null) {
            return;
        }

        // Actions other than these three are ignored.
        switch (action) {
            case BluetoothHeadset.ACTION_VENDOR_SPECIFIC_HEADSET_EVENT:
                handleVendorSpecificEvent(intent, action);
                break;
            case BluetoothHeadset.ACTION_CONNECTION_STATE_CHANGED:
                handleConnectionStateChanged(intent, action);
                break;
            case BluetoothHeadset.ACTION_AUDIO_STATE_CHANGED:
                handleAudioStateChanged(intent, action);
                break;
        }
    }

    public final void handleVendorSpecificEvent(Intent intent, String action) {
        String extraCmd =
                intent.getStringExtra(BluetoothHeadset.EXTRA_VENDOR_SPECIFIC_HEADSET_EVENT_CMD);
        // A missing command skips handling but is still logged, as null.
        if (extraCmd != null) {
            handleVendorCommand(intent, extraCmd);
        }
        if (LogFlags.isDebugLogging()) {
            Logger.log("HeadsetReceiver", "onVendorSpecificHeadsetEvent: \n" +
                    "Action = " +
                    action +
                    "\n" +
                    "Extra command = " +
                    extraCmd);
        }
    }

    public final void handleAudioStateChanged(Intent intent, String action) {
        // A missing state defaults to audio-disconnected and a missing previous state to -1.
        // Because -1 matches neither handled state, an intent with no previous state always counts
        // as a change.
        int state =
                intent.getIntExtra(BluetoothHeadset.EXTRA_STATE, BluetoothHeadset.STATE_AUDIO_DISCONNECTED);
        int prevState =
                intent.getIntExtra(BluetoothHeadset.EXTRA_PREVIOUS_STATE, -1);

        switch (state) {
            case BluetoothHeadset.STATE_AUDIO_CONNECTED:
                // Repeats of the same state, for example connected followed by connected, are
                // ignored, so the manager is called once for each transition.
                if (prevState != state) {
                    manager.onAudioConnected();
                }
                break;
            case BluetoothHeadset.STATE_AUDIO_DISCONNECTED:
                if (prevState != state) {
                    // Loss of audio calls onHeadsetAudioDisconnected, while a lost connection in
                    // handleConnectionStateChanged calls onAudioDisconnected; these are two
                    // different manager methods.
                    manager.onHeadsetAudioDisconnected();
                }
                break;
        }

        if (LogFlags.isDebugLogging()) {
            Logger.log("HeadsetReceiver", "onAudioStateChanged: \n" +
                    "Action = " + action + "\n" +
                    "State = " + state
            );
        }
    }

    public final void handleConnectionStateChanged(Intent intent, String action) {
        // A missing state defaults to disconnected, so such an intent is handled as a disconnect.
        int connectionState =
                intent.getIntExtra(
                        BluetoothHeadset.EXTRA_STATE,
                        BluetoothHeadset.STATE_DISCONNECTED);

        // Connecting and disconnecting states fall through with no call to the manager.
        switch (connectionState) {
            case BluetoothProfile.STATE_CONNECTED:
                // The whole intent is passed on, not a parsed device.
                manager.onHeadsetConnected(intent);
                break;
            case BluetoothHeadset.STATE_DISCONNECTED:
                manager.onAudioDisconnected();
                break;
        }

        if (LogFlags.isDebugLogging()) {
            Logger.log("HeadsetReceiver", "onConnectionStateChanged: \n" +
                    "Action = " + action + "\n" +
                    "State = " + connectionState
            );
        }
    }

    public final void handleVendorCommand(Intent intent, String extraCmd) {
        // Only "+XEVENT" is acted on; any other command is only logged.
        switch (extraCmd) {
            case "+XEVENT":
                handlePlantronicsEvent(intent);
                break;
        }
        if (LogFlags.isDebugLogging()) {
            Logger.log("HeadsetReceiver", "handleVendorSpecificCommand: " +
                    " extraCmd: " + extraCmd);
        }

    }

    public final void handlePlantronicsEvent(Intent intent) {
        // A new handler is built for every event, and its constructor passes a fresh
        // ButtonHandlerPlantronics to the manager's setButtonHandler each time.
        new PlantronicsEventHandler(manager).handleIntent(intent);
    }
}
