/*
 * Turns the integer failure codes passed to the SDK listener into named reasons, which
 * RennoTiaHeadsetListener uses for its log line.
 */
package valnorel;

/**
 * Reasons the RennoTia SDK reports for a failed headset connection, as integer codes.
 */
public enum HeadsetConnectFailure {
    /**
     * Declaration order follows codes 1 to 11, so each named reason's ordinal is its code minus
     * one; DEFAULT, declared last, has no code of its own.
     */
    UPDATE_ANDROID, BLUETOOTH_NOT_AVAILABLE, ALREADY_CONNECTED, ALREADY_CONNECTING,
    NO_HEADSET_CONNECTED, HEADSET_NOT_SUPPORTED, UPDATE_YOUR_FIRMWARE,
    UPDATE_YOUR_SDK_APP, HEADSET_DISCONNECTED, TIMEOUT, BLE_REQUIRES_LOLLIPOP,
    DEFAULT;

    HeadsetConnectFailure() {
    }

    /**
     * Codes 1 through 11 map one to one, and anything else, including 0 and negative codes,
     * returns DEFAULT, so fromCode(12) and fromCode(0) give the same value.
     */
    public static HeadsetConnectFailure fromCode(int code) {
        switch (code) {
            case 1:
                return HeadsetConnectFailure.UPDATE_ANDROID;
            case 2:
                return HeadsetConnectFailure.BLUETOOTH_NOT_AVAILABLE;
            case 3:
                return HeadsetConnectFailure.ALREADY_CONNECTED;
            case 4:
                return HeadsetConnectFailure.ALREADY_CONNECTING;
            case 5:
                return HeadsetConnectFailure.NO_HEADSET_CONNECTED;
            case 6:
                return HeadsetConnectFailure.HEADSET_NOT_SUPPORTED;
            case 7:
                return HeadsetConnectFailure.UPDATE_YOUR_FIRMWARE;
            case 8:
                return HeadsetConnectFailure.UPDATE_YOUR_SDK_APP;
            case 9:
                return HeadsetConnectFailure.HEADSET_DISCONNECTED;
            case 10:
                return HeadsetConnectFailure.TIMEOUT;
            case 11:
                return HeadsetConnectFailure.BLE_REQUIRES_LOLLIPOP;
            default:
                return HeadsetConnectFailure.DEFAULT;
        }
    }

    /**
     * Lists every constant in declaration order, the same order as values(), as a new array on
     * each call.
     */
    public static HeadsetConnectFailure[] all() {
        return new HeadsetConnectFailure[]{UPDATE_ANDROID, BLUETOOTH_NOT_AVAILABLE, ALREADY_CONNECTED, ALREADY_CONNECTING, NO_HEADSET_CONNECTED, HEADSET_NOT_SUPPORTED,
                UPDATE_YOUR_FIRMWARE,
                UPDATE_YOUR_SDK_APP, HEADSET_DISCONNECTED, TIMEOUT, BLE_REQUIRES_LOLLIPOP, DEFAULT};
    }
}
