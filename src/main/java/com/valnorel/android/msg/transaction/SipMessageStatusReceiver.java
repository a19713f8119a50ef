/*
 * Forwards delivery status reports of sent messages to SipMessageStatusService. It retargets the
 * received intent, so the action, data and extras reach the service unchanged.
 */
package com.valnorel.android.msg.transaction;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import valnorel.Logger;

/**
 * Receives the delivery status reports of sent messages (action
 * com.valnorel.android.msg.transaction.SipMessageStatusReceiver.MESSAGE_STATUS_RECEIVED, data the
 * message URI, fired by the engine through the pending intent SmsMessageSender gives it) and hands
 * them to SipMessageStatusService, which stores the status.
 */
public class SipMessageStatusReceiver extends BroadcastReceiver {

    public static final String MESSAGE_STATUS_RECEIVED_ACTION =
            "com.valnorel.android.msg.transaction.SipMessageStatusReceiver.MESSAGE_STATUS_RECEIVED";

    @Override
    public void onReceive(Context context, Intent intent) {
        // This is logged for every broadcast, before the action is checked.
        Logger.log("SipMessageStatusReceiver", " - onReceive");
        if (MESSAGE_STATUS_RECEIVED_ACTION.equals(intent.getAction())) {
            // setClass turns the same intent into an explicit one for the service; any other
            // action is only logged and dropped.
            intent.setClass(context, SipMessageStatusService.class);
            context.startService(intent);
        }
    }
}
