package valnorel;

/**
 * Returns a readable label for a call state.
 */
public final class CallStateNames {

    /**
     * Maps a numeric call state to a readable label.
     *
     * @param state numeric call state
     * @return label for the state
     */
    public static String stateName(int state) {
        // Covers values 1 to 11; any other value, including 0 or a negative number, gives
        // "unknown".
        switch (state) {
            case 1:
                return "idle";
            case 2:
                return "active";
            case 3:
                return "incoming";
            case 4:
                return "call-waiting";
            case 5:
                return "dialing";
            case 6:
                return "onhold";
            case 7:
                return "disconnecting";
            case 8:
                return "disconnected";
            case 9:
                return "conference";
            case 10:
                return "ringing";
            case 11:
                return "busy";
            default:
                return "unknown";
        }
    }
}
