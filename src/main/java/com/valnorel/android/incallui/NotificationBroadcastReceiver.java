/*
 * Turns taps on the call notification's buttons into call actions, chosen by the intent's action
 * string. Answer goes to CallManager2 with the receiver's context, decline wraps a call in
 * UserRejectCommand and runs it through a SynchronousCommandExecutor, and hang-up calls
 * CallActions.endActiveCall. Any other action, including a null one, does nothing.
 */
package com.valnorel.android.incallui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import valnorel.Call2;
import valnorel.CallActions;
import valnorel.CallManager;
import valnorel.CallManager2;
import valnorel.LogFlags;
import valnorel.Logger;
import valnorel.SynchronousCommandExecutor;
import valnorel.UserRejectCommand;

/**
 * Handles the buttons of the call notifications: answer or decline the call that rings, hang up
 * the ongoing call.
 */
public class NotificationBroadcastReceiver extends BroadcastReceiver {
    /**
     * Compared exactly in onReceive, so an intent for this receiver must carry one of these three
     * action strings to have any effect.
     */
    public static final String ACTION_ANSWER_INCOMING_CALL = "com.valnorel.android.incallui.ACTION_ANSWER_INCOMING_CALL";
    public static final String ACTION_DECLINE_INCOMING_CALL = "com.valnorel.android.incallui.ACTION_DECLINE_INCOMING_CALL";
    public static final String ACTION_HANG_UP_ONGOING_CALL = "com.valnorel.android.incallui.ACTION_HANG_UP_ONGOING_CALL";

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        if (LogFlags.isDebugLogging()) {
            Logger.log("NotificationBroadcastReceiver", "onReceive action=" + action);
        }
        // The constant is on the left of each equals, so a null action falls through every branch
        // without an exception.
        if (ACTION_ANSWER_INCOMING_CALL.equals(action)) {
            CallManager2.getInstance().answerIncomingCall(context);
        } else if (ACTION_DECLINE_INCOMING_CALL.equals(action)) {
            // The ringing call is found by the manager's lookup for incoming and waiting calls.
            Call2 call = CallManager.getInstance().getOutgoingCall();
            // With no call returned, the decline tap does nothing.
            if (call != null) {
                new SynchronousCommandExecutor().submit(new UserRejectCommand(call));
            }
        } else if (ACTION_HANG_UP_ONGOING_CALL.equals(action)) {
            CallActions.endActiveCall();
        }
    }
}
