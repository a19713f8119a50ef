/*
 * Maps SDK mode-update failure codes to names: codes 1 to 3 give the first three constants, and
 * any other code gives DEFAULT.
 */
package valnorel;

public enum HeadsetModeUpdateFailure {
    NOT_CONNECTED, WRITE_FAILED, TIMEOUT, DEFAULT;

    HeadsetModeUpdateFailure() {
    }

    /**
     * For the three named failures, the code equals the ordinal plus one; for example, code 2
     * gives WRITE_FAILED, whose ordinal is 1.
     */
    public static HeadsetModeUpdateFailure fromCode(int code) {
        switch (code) {
            case 1:
                return HeadsetModeUpdateFailure.NOT_CONNECTED;
            case 2:
                return HeadsetModeUpdateFailure.WRITE_FAILED;
            case 3:
                return HeadsetModeUpdateFailure.TIMEOUT;
            default:
                return HeadsetModeUpdateFailure.DEFAULT;
        }
    }

    public static HeadsetModeUpdateFailure[] all() {
        return new HeadsetModeUpdateFailure[]{NOT_CONNECTED, WRITE_FAILED, TIMEOUT, DEFAULT};
    }
}
