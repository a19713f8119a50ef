package valnorel;

/**
 * Base for headset button handling. The state codes are CallManager2's in-call states, which
 * BluetoothCallRouter hands on: 2 ringing, 3 connected (in call), 5 outgoing (isEnded).
 */
public abstract class BluetoothButtonHandler {

    public final CallActions actions = new CallActions();

    /**
     * Plain int call state; switchTo copies it to a new handler.
     */
    public int state;

    /**
     * @return the current call state.
     * */
    public int getState() {
        return state;
    }

    public CallActions getActions() {
        return actions;
    }

    public boolean isEnded() {
        return state == 5;
    }

    public boolean isRinging() {
        return state == 2;
    }

    public boolean isConnecting() {
        return state == 3;
    }

    public void onAudioConnected() {
    }

    public enum ButtonResult {
        DEFAULT,
        NO_UI_CHANGE,
        SKIP,
        RECONNECT;

        public static ButtonResult[] getAll() {
            // Returns a new array on each call, in declaration order.
            return new ButtonResult[]{DEFAULT, NO_UI_CHANGE, SKIP, RECONNECT};
        }
    }

    public void onStateDisconnected() {
    }

    public void onStateConnected() {
    }

    public void onInitialize() {
    }

    public void onTerminate() {
    }

    /**
     * Switch to a different button handler, or return the same.
     *
     * @param buttonHandler to switch to
     * @return the switched to buttonHandler or the current one if they match
     */
    public final BluetoothButtonHandler switchTo(BluetoothButtonHandler buttonHandler) {
        // Compares exact runtime classes, so a subclass instance counts as a different type and
        // replaces this one. A null argument throws NullPointerException.
        if (getClass().equals(buttonHandler.getClass())) {
            // We are dealing with the same type; continue.
            return this;
        } else {
            // Make the new button handler start off with the current state and
            // return it.
            buttonHandler.setState(getState());

            return buttonHandler;
        }
    }

    /**
     * Set the new call state.
     *
     * @param buttonState
     * The new call state.
     */
    public void setState(int buttonState) {
        this.state = buttonState;
    }

    public boolean isBluetoothAvailable() {
        return AudioModeProvider.getInstance().isBluetoothAvailable();
    }

    public boolean isOnHold() {
        return AudioModeProvider.getInstance().isOnHold();
    }

    public ButtonResult onAudioDisconnected(
            BluetoothManager2 BluetoothManager2) {
        return ButtonResult.DEFAULT;
    }
}
