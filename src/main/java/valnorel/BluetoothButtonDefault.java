/*
 * Default headset button handler: when headset audio goes down, it decides whether that counts as
 * a button press and, if so, turns the current call state code into a call action. The suppressed
 * flag is set by onStateDisconnected, onTerminate and suppress, and cleared by the connect and
 * initialize callbacks and after every onAudioDisconnected, so one suppression covers one event.
 * validate runs before handleButtonClick, and the outcome becomes a ButtonResult that tells
 * BluetoothManager2 how to end or restart audio.
 */
package valnorel;

public class BluetoothButtonDefault extends BluetoothButtonHandler {

    /**
     * When true, validate returns IGNORED before any other check.
     */
    public boolean suppressed;

    @Override
    public void onAudioConnected() {
        suppressed = false;
        if (LogFlags.isDebugLogging()) {
            Logger.log("BluetoothButtonDefault", "onAudioConnected: ");
        }
    }

    @Override
    public void onStateDisconnected() {
        suppressed = true;
        if (LogFlags.isDebugLogging()) {
            Logger.log("BluetoothButtonDefault", "onStateDisconnected: ");
        }
    }

    @Override
    public void onStateConnected() {
        suppressed = false;
        if (LogFlags.isDebugLogging()) {
            Logger.log("BluetoothButtonDefault", "onStateConnected: ");
        }
    }

    @Override
    public void onInitialize() {
        suppressed = false;
        if (LogFlags.isDebugLogging()) {
            Logger.log("BluetoothButtonDefault", "onInitialize: ");
        }
    }

    @Override
    public void onTerminate() {
        suppressed = true;
        if (LogFlags.isDebugLogging()) {
            Logger.log("BluetoothButtonDefault", "onTerminate: ");
        }
    }

    /**
     * Returns true only for state codes 2, 3 and 5; the chosen action is posted by CallActions, so
     * it runs later on the main thread.
     */
    public final boolean handleButtonClick() {
        if (LogFlags.isDebugLogging()) {
            Logger.log("BluetoothButtonDefault", "handleButtonClick: "
                    + " ui call state: " + getState());
        }

        switch (getState()) {
            case 2:
                getActions().answerCall();
                return true;
            case 3:
                getActions().hangupActiveCall();
                return true;
            case 5:
                getActions().hangupOutgoingCall();
                return true;
        }
        // Any other code, such as 0, leaves the event unhandled, so onAudioDisconnected falls back
        // to the validation result.
        return false;
    }

    // Suppress the next headset button event.
    public void suppress() {
        suppressed = true;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public ButtonResult onAudioDisconnected(
            BluetoothManager2 BluetoothManager2) {
        if (LogFlags.isDebugLogging()) {
            Logger.log("BluetoothButtonDefault", "onAudioDisconnected: ");
        }

        ValidationResult validationResult = validate(BluetoothManager2);

        boolean handled = false;
        if (validationResult.equals(ValidationResult.VALID)) {
            handled = handleButtonClick();
        }

        // Cleared whatever the outcome, so suppress() swallows only the next event.
        suppressed = false;

        // A handled press gives NO_UI_CHANGE, so the manager ends audio without restoring the
        // headset state and resumes it when there are several calls.
        if (handled) {
            return ButtonResult.NO_UI_CHANGE;
        }

        // An unhandled VALID event (state 0, say) and IGNORED both give DEFAULT; only
        // IGNORED_RECONNECT asks for a restart.
        switch (validationResult) {
            case VALID:
                return ButtonResult.DEFAULT;
            case IGNORED:
                return ButtonResult.DEFAULT;
            case IGNORED_RECONNECT:
                return ButtonResult.RECONNECT;
        }

        return ButtonResult.DEFAULT;
    }

    public final ValidationResult validate(BluetoothManager2 BluetoothManager2) {
        // Ignore the button event while suppressed.
        if (suppressed)
            return ValidationResult.IGNORED;

        // Bluetooth unavailable or a call on hold gives IGNORED_RECONNECT, so the manager restarts
        // audio.
        if (!isBluetoothAvailable() || isOnHold()) {
            return ValidationResult.IGNORED_RECONNECT;
        }

        // Both queries return false without phone permissions on Marshmallow and later, so this
        // check then passes.
        if (BluetoothManager2.isInCall() || BluetoothManager2.isRinging()) {
            return ValidationResult.IGNORED;
        }

        // Check current connected bluetooth device
        if (!BluetoothManager2.isDeviceConnected()) {
            return ValidationResult.IGNORED;
        }

        // Ignore devices of the wearable (1792) or computer (256) major class.
        if (BluetoothManager2.hasDeviceClass(BluetoothManager2.getDevice(), 1792)
                || BluetoothManager2.hasDeviceClass(BluetoothManager2.getDevice(),
                256)) {
            return ValidationResult.IGNORED;
        }

        return ValidationResult.VALID;
    }

    public enum ValidationResult {
        VALID,
        IGNORED,
        IGNORED_RECONNECT;

        public static ValidationResult[] getAll() {
            return new ValidationResult[]{VALID, IGNORED, IGNORED_RECONNECT};
        }
    }
}
