/*
 * Acts as the SDK's callback object for one RennoTiaManager. Integer codes from the progress,
 * failure, mode-update and proximity callbacks are turned into enums only for their log lines. The
 * size argument of the button callbacks is logged but not passed on. RennoTiaManager.init creates
 * both targets together and fixes them here at construction.
 */
package valnorel;

import com.rennotia.blueparrottsdk.BPHeadsetListener;

/**
 * Passes SDK headset callbacks on. Connection changes go to the RennoTiaManager, and taps,
 * double taps and long presses go to the ButtonHandlerRennoTia. Everything else is only logged.
 */
public class RennoTiaHeadsetListener extends BPHeadsetListener {
    /**
     * Receives onConnect and onDisconnect, which set or clear its headset field and its SDK button
     * mode.
     */
    public final RennoTiaManager manager;
    /**
     * The RennoTiaManager installs this same object on the BluetoothManager2 in its onConnect.
     */
    public final ButtonHandlerRennoTia buttonHandler;

    public RennoTiaHeadsetListener(RennoTiaManager manager, ButtonHandlerRennoTia buttonHandler) {
        this.manager = manager;
        this.buttonHandler = buttonHandler;
    }

    @Override
    public void onConnect() {
        if (LogFlags.isDebugLogging()) {
            Logger.log("RennoTiaHeadsetListener", "onConnect()");
        }
        // The manager then fetches the headset, installs the shared button handler and enables SDK
        // button mode.
        manager.onConnect();
    }

    @Override
    public void onDisconnect() {
        if (LogFlags.isDebugLogging()) {
            Logger.log("RennoTiaHeadsetListener", "onDisconnect()");
        }
        // The manager removes this listener from its headset and turns SDK button mode off.
        manager.onDisconnect();
    }

    @Override
    public void onConnectProgress(int progress) {
        // Unknown codes map to OTHER, so the log line never shows null.
        HeadsetConnectProgress hcp = HeadsetConnectProgress.fromCode(progress);
        if (LogFlags.isDebugLogging()) {
            Logger.log("RennoTiaHeadsetListener", "onConnectProgress() = " + hcp);
        }
    }

    @Override
    public void onConnectFailure(int failure) {
        // Codes outside 1 to 11 are logged as DEFAULT.
        HeadsetConnectFailure hcp = HeadsetConnectFailure.fromCode(failure);
        if (LogFlags.isDebugLogging()) {
            Logger.log("RennoTiaHeadsetListener", "onConnectFailure() = " + hcp);
        }
    }

    @Override
    public void onModeUpdate() {
        if (LogFlags.isDebugLogging()) {
            Logger.log("RennoTiaHeadsetListener", "onModeUpdate()");
        }
    }

    @Override
    public void onModeUpdateFailure(int reason) {
        // Codes outside 1 to 3 are logged as DEFAULT.
        HeadsetModeUpdateFailure hcp = HeadsetModeUpdateFailure.fromCode(reason);
        if (LogFlags.isDebugLogging()) {
            Logger.log("RennoTiaHeadsetListener", "onModeUpdateFailure() = " + hcp);
        }
    }

    @Override
    public void onTap(int size) {
        if (LogFlags.isDebugLogging()) {
            Logger.log("RennoTiaHeadsetListener", "onTap() = " + size);
        }
        // The action depends on the call state when the callback arrives; size is not used.
        buttonHandler.handleTap();
    }

    @Override
    public void onDoubleTap(int size) {
        if (LogFlags.isDebugLogging()) {
            Logger.log("RennoTiaHeadsetListener", "onDoubleTap() = " + size);
        }
        buttonHandler.handleDoubleTap();
    }

    @Override
    public void onLongPress(int size) {
        if (LogFlags.isDebugLogging()) {
            Logger.log("RennoTiaHeadsetListener", "onLongPress() = " + size);
        }
        buttonHandler.onLongPress();
    }

    @Override
    public void onButtonUp(int size) {
        if (LogFlags.isDebugLogging()) {
            Logger.log("RennoTiaHeadsetListener", "onButtonUp() = " + size);
        }
    }

    @Override
    public void onButtonDown(int size) {
        if (LogFlags.isDebugLogging()) {
            Logger.log("RennoTiaHeadsetListener", "onButtonDown() = " + size);
        }
    }

    @Override
    public void onProximityChange(int change) {
        // Code -1, and any code other than 0 or 1, becomes UNKNOWN.
        ProximityState ps = ProximityState.fromCode(change);
        if (LogFlags.isDebugLogging()) {
            Logger.log("RennoTiaHeadsetListener", "onProximityChange() = " + ps);
        }
        switch (ps) {
            case ON:
                break;
            case OFF:
            case UNKNOWN:
                break;
        }
    }

    /**
     * Decodes proximity codes. Declaration order differs from code order: OFF is code 0 but has
     * ordinal 2, and ON is code 1 with ordinal 1.
     */
    public enum ProximityState {
        UNKNOWN, ON, OFF;

        ProximityState() {
        }

        public static ProximityState fromCode(int code) {
            switch (code) {
                case -1:
                    return ProximityState.UNKNOWN;
                case 0:
                    return ProximityState.OFF;
                case 1:
                    return ProximityState.ON;
                default:
                    return ProximityState.UNKNOWN;
            }
        }

        public static ProximityState[] all() {
            // Follows declaration order, not code order.
            return new ProximityState[]{UNKNOWN, ON, OFF};
        }
    }
}
