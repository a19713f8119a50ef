/*
 * Reads the three call-type labels once from resources and maps integer call types to them.
 */
package valnorel;

import android.content.res.Resources;

import com.valnorel.android.zoiperbeta.app.R;

public final class CallTypeLabels {
    public final CharSequence incomingLabel;
    public final CharSequence outgoingLabel;
    public final CharSequence missedLabel;

    public CallTypeLabels(Resources resources) {
        incomingLabel = resources.getString(R.string.call_log_type_incoming);
        outgoingLabel = resources.getString(R.string.call_log_type_ougoing);
        missedLabel = resources.getString(R.string.call_log_type_missed);
    }

    /**
     * 1 yields the incoming label and 2 the outgoing one; 3 and every other value, such as 0 or 5,
     * fall through to the missed label.
     */
    public CharSequence getCallTypeLabel(int callType) {
        switch (callType) {
            case 1:
                return incomingLabel;
            case 2:
                return outgoingLabel;
            case 3:
            default:
                return missedLabel;
        }
    }

    /**
     * Treats only 1 and 2 as known, so 3 returns true here even though getCallTypeLabel maps it to
     * the missed label.
     */
    public static boolean isUnknownCallType(int callType) {
        switch (callType) {
            case 1:
            case 2:
                return false;
            default:
                return true;
        }
    }
}
