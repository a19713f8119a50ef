/*
 * Turns the integer id of a CallHandler into a fixed uppercase state label, with one label for
 * each id from 1 through 11.
 */
package valnorel;

public final class CallStateNames2 {

    public static String getStateName(CallHandler inCallCall) {
        switch(inCallCall.getId()) {

            case 4:
                return "CALL_WAITING";
            case 9:
                return "CONFERENCED";
            case 2:
                return "ACTIVE";
            case 6:
                return "ONHOLD";
            case 5:
                return "DIALING";
            case 10:
                return "RINGING";
            case 3:
                return "INCOMING";
            case 1:
                return "IDLE";
            case 11:
                return "BUSY";
            case 7:
                return "DISCONNECTING";
            case 8:
                return "DISCONNECTED";

            // Any other id, including 0 and negative values, gives "Unknown" rather than an
            // exception.
            default:
                return "Unknown";
        }
    }
}
