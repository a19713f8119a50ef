/*
 * Decides what happens to an outgoing call's dialed number when the system sends its ordered
 * outgoing-call broadcast. Nothing is done when outgoing-call handling is off or no accounts
 * exist. Otherwise every branch hands the number back unchanged, and two branches also clear a
 * one-shot bypass marker: the static skipNextCheck field, or the pending flag held by
 * NativeDialerHandler.
 */
package com.valnorel.android.phone;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.telephony.PhoneNumberUtils;

import valnorel.ValnorelDatabase;
import valnorel.AppUtils;
import valnorel.NativeDialerHandler;

public class NewOutgoingCallReceiver extends BroadcastReceiver {

    /**
     * One-shot flag: when set, the next broadcast passes the number through and clears the flag.
     */
    private static boolean skipNextCheck;

    @Override
    public void onReceive(Context context, Intent intent) {
        if (!AppUtils.isOutgoingCallHandlingEnabled() || ValnorelDatabase.getInstance().countAccounts() <= 0) {
            return;
        }
        String action = intent.getAction();
        String resultData = getResultData();
        // A null result means no number is left to pass on, so the broadcast is left untouched.
        if (resultData == null) {
            return;
        }
        if (skipNextCheck) {
            setResultData(resultData);
            skipNextCheck = false;
            return;
        }
        try {
            // Emergency numbers are always passed through. A SecurityException from the lookup is
            // swallowed and handling continues below.
            if (PhoneNumberUtils.isEmergencyNumber(resultData)) {
                setResultData(resultData);
                return;
            }
        } catch (SecurityException e) {
        }
        if (action.equals("android.intent.action.NEW_OUTGOING_CALL")) {
            ValnorelApp app = ValnorelApp.getInstance();
            NativeDialerHandler nativeDialerHandler = new NativeDialerHandler(app);
            // The pending bypass is consumed here, so only one call is let through per request.
            if (nativeDialerHandler.isBypassPending()) {
                nativeDialerHandler.setBypassPending(false);
                setResultData(resultData);
                return;
            }
        }
        setResultData(resultData);
    }
}
