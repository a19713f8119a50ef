/*
 * Maps headset button events to call actions from BluetoothButtonHandler, and uses two flags to
 * decide how the next audio disconnect is treated. handleButtonEvent ignores events while
 * Bluetooth is unavailable and otherwise dispatches by button type. Hook presses set a flag that
 * onAudioDisconnected later returns as a result and clears.
 */
package valnorel;

public class ButtonHandlerPlantronics extends BluetoothButtonHandler {
    /**
     * Set by a hook press during a connecting call, and read once by onAudioDisconnected to return
     * RECONNECT.
     */
    public boolean reconnectPending;
    /**
     * Set by a hook press that redials or answers, and read once to return NO_UI_CHANGE.
     */
    public boolean noUiChangePending;

    public void handleButtonEvent(ButtonEvent event) {
        if (LogFlags.isDebugLogging()) {
            Logger.log("ButtonHandlerPlantronics", "Plantronics handle button event: " + event);
        }

        if (!isPlantronicsActive()) {
            return;
        }

        // Any other button type falls through with no action.
        switch (event.buttonType) {
            case HOOK:
                handleHook();
                break;
            case TALK:
                getActions().voiceDial();
                break;
            case VOLUME_UP:
                handleVolumeUp();
                break;
            case VOLUME_DOWN:
                handleVolumeDown();
                break;
        }
    }

    public final boolean isPlantronicsActive() {
        return isBluetoothAvailable();
    }

    public final void handleHook() {
        // The branches exclude each other, so one press triggers at most one action.
        if (isConnecting()) {
            getActions().hangupActiveCall();
            reconnectPending = true;
        } else if (isEnded()) {
            getActions().redial();
            noUiChangePending = true;
        } else if (isRinging()) {
            getActions().answerCall();
            noUiChangePending = true;
        }
    }

    public final void handleVolumeUp() {
        // Unlike handleHook, these are separate ifs, so both actions run when both states hold.
        if (isEnded()) {
            getActions().redial();
        }
        if (isConnecting()) {
            getActions().hold();
        }
    }

    public final void handleVolumeDown() {
        if (isConnecting()) {
            getActions().toggleMute();
        }
    }

    @Override
    public BluetoothButtonHandler.ButtonResult onAudioDisconnected(BluetoothManager2 manager) {
        // reconnectPending is checked first, so when both flags are set it wins and
        // noUiChangePending stays set for the next disconnect.
        if (reconnectPending) {
            reconnectPending = false;
            return ButtonResult.RECONNECT;
        }

        if (noUiChangePending) {
            noUiChangePending = false;
            return ButtonResult.NO_UI_CHANGE;
        }

        // With no flag pending, the result is DEFAULT only when Bluetooth is still available and
        // the call is not on hold; otherwise it is RECONNECT.
        if (isBluetoothAvailable() && !isOnHold()) {
            return ButtonResult.DEFAULT;
        } else {
            return ButtonResult.RECONNECT;
        }
    }
}
