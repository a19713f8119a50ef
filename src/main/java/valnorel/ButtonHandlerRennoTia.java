/*
 * Turns SDK tap gestures into call actions, chosen by the current call state from
 * BluetoothButtonHandler.
 */
package valnorel;

public class ButtonHandlerRennoTia extends BluetoothButtonHandler {

    public void handleTap() {
        if (isConnecting()) {
            getActions().hangupActiveCall();
        } else if (isEnded()) {
            getActions().redial();
        } else if (isRinging()) {
            getActions().answerCall();
        }
    }

    public void handleDoubleTap() {
        // A double tap mutes during a connecting call and starts voice dialing in every other
        // state.
        if (isConnecting()) {
            getActions().toggleMute();
        } else {
            getActions().voiceDial();
        }
    }

    public void onLongPress() {
        // These are three independent checks, so several actions run when several states hold at
        // once.
        if (isEnded()) {
            getActions().redial();
        }
        if (isConnecting()) {
            getActions().hold();
        }
        if (isRinging()) {
            getActions().hangupIncomingCall();
        }
    }
}
