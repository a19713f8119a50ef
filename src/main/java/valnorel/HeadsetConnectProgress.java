/*
 * Turns connection progress codes from the SDK into named stages for logging.
 */
package valnorel;

/**
 * Connection progress stages reported by the RennoTia SDK as integer codes.
 */
public enum HeadsetConnectProgress {
    /**
     * Codes start at 0 here, unlike the failure enums, so for codes 0 through 8 each stage's
     * ordinal equals its code.
     */
    WAITING_TO_CONNECT, STARTED, FOUND_CLASSIC_HEADSET, REUSING_CONNECTION,
    BLE_SCANNING_, FOUND_BP_SERVICE, CONNECTING_TO_BLE, READING_HEADSET_VALUES,
    USING_BT_CLASSIC, OTHER;

    private HeadsetConnectProgress() {
    }

    public static HeadsetConnectProgress fromCode(int code) {
        switch (code) {
            case 0:
                return HeadsetConnectProgress.WAITING_TO_CONNECT;
            case 1:
                return HeadsetConnectProgress.STARTED;
            case 2:
                return HeadsetConnectProgress.FOUND_CLASSIC_HEADSET;
            case 3:
                return HeadsetConnectProgress.REUSING_CONNECTION;
            case 4:
                return HeadsetConnectProgress.BLE_SCANNING_;
            case 5:
                return HeadsetConnectProgress.FOUND_BP_SERVICE;
            case 6:
                return HeadsetConnectProgress.CONNECTING_TO_BLE;
            case 7:
                return HeadsetConnectProgress.READING_HEADSET_VALUES;
            case 8:
                return HeadsetConnectProgress.USING_BT_CLASSIC;
            // Code 9 is listed but shares the default branch, so 9 and any unlisted code, such as
            // 42 or -1, give OTHER.
            case 9:
            default:
                return HeadsetConnectProgress.OTHER;
        }
    }

    public static HeadsetConnectProgress[] all() {
        // Returns a new array in declaration order on every call.
        return new HeadsetConnectProgress[]{WAITING_TO_CONNECT, STARTED, FOUND_CLASSIC_HEADSET, REUSING_CONNECTION, BLE_SCANNING_, FOUND_BP_SERVICE, CONNECTING_TO_BLE,
                READING_HEADSET_VALUES, USING_BT_CLASSIC, OTHER};
    }
}
