/*
 * Picks the action that handles a new call from the app's own call list and the system telephony
 * state. An active call or a busy phone gives ActiveStateRecovery. Otherwise, having no primary
 * call gives RingingCallAction, and a primary call gives HoldState when call waiting is on.
 */
package valnorel;

import android.content.Context;
import android.telephony.TelephonyManager;

import com.valnorel.android.phone.ValnorelApp;

/**
 * Provides the correct action for handling incoming calls.
 */
public final class CallActionFactory {

    /**
     * Returns the appropriate call handling action based on the current call state and settings.
     *
     * @param callManager the call manager
     * @return the call action to use
     */
    public static BaseCallAction createAction(CallManager callManager) {
        // Read once here, while hasActiveCall reads the primary call again on its own.
        Call2 primary = callManager.getPrimaryCall();

        if (hasActiveCall(callManager) || isPhoneBusy()) {
            return new ActiveStateRecovery();
        }

        if (primary == null) {
            return new RingingCallAction();
        }

        // Reaching this line means a primary call exists and is recording, since a non-recording
        // primary makes hasActiveCall true.
        if (CallSettingsHelper.isCallWaitingEnabled()) {
            return new HoldState();
        }

        return new ActiveStateRecovery();
    }

    public static boolean hasActiveCall(CallManager callManager) {
        if (callManager.getPrimaryCall() != null) {
            // A primary call counts as active only while it is not recording.
            if (!callManager.getPrimaryCall().isRecording()) {
                return true;
            }
        }

        Call2 secondary = callManager.getIncomingOrWaitingCall();
        if (secondary == null) {
            // Falls back to the outgoing call only when no incoming or waiting call exists.
            secondary = callManager.getOutgoingCall();
        }

        return secondary != null;
    }

    public static boolean isPhoneBusy() {
        if (AndroidVersions.isAtLeastMarshmallow()) {
            PermissionHelper permissionGroups = PermissionGroups.getPhoneHelper();
            // Without phone permission, the phone is reported as not busy and the telephony
            // service is not queried.
            if (!permissionGroups.hasPermissions(ValnorelApp.getContext())) {
                return false;
            }
        }

        TelephonyManager manager = (TelephonyManager)
                ValnorelApp.getContext().getSystemService(Context.TELEPHONY_SERVICE);
        int state = manager.getCallState();
        // Off-hook or ringing counts as busy, and idle does not.
        return state == TelephonyManager.CALL_STATE_OFFHOOK ||
                state == TelephonyManager.CALL_STATE_RINGING;
    }
}
