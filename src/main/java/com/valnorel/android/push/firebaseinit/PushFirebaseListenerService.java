/*
 * Receives Firebase Cloud Messaging callbacks and hands them to the application's push manager.
 * Incoming messages go to the push manager's onMessageReceived unless shouldSkipWakeup finds the
 * key_exit_no_calls_with_push preference set. Refreshed registration tokens are passed to
 * setPushToken.
 */
package com.valnorel.android.push.firebaseinit;

import androidx.annotation.NonNull;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.valnorel.android.phone.ValnorelApp;

import valnorel.LogFlags;
import valnorel.Logger;

/**
 * Entry point receiver for Firebase.
 *
 * This class is called when firebase receives a notification.
 */

public class PushFirebaseListenerService extends FirebaseMessagingService {

    public static final String TAG = "PushFirebaseListenerService";


    @Override
    public void onMessageReceived(@NonNull RemoteMessage message) {
        if (LogFlags.isDebugLogging()) Logger.log(TAG, "onMessageReceived");
        final ValnorelApp application = ValnorelApp.getInstance();
        // When the flag is set, the method returns without forwarding, so nothing else in this
        // service handles the message.
        if (shouldSkipWakeup(application)) {
            if (LogFlags.isDebugLogging()) Logger.log(TAG, "Skip wakeup");
            return;
        }
        application.getPushManager().onMessageReceived(message);
    }

    /**
     * Called when a new registration token is generated.
     */
    @Override
    public void onNewToken(@NonNull String token) {
        super.onNewToken(token);
        // An exception while reaching the push manager is caught and logged only when debug
        // logging is on, so the refresh callback does not throw it.
        try {
            if (LogFlags.isDebugLogging()) {
                Logger.log(TAG, "token refreshed");
            }
            ValnorelApp.getInstance().getPushManager().setPushToken(token);
        } catch (Exception e) {
            if (LogFlags.isDebugLogging()) Logger.log(TAG, "Failed to complete token refresh e=" + e);
        }
    }

    public final boolean shouldSkipWakeup(ValnorelApp application) {
        // A missing preference counts as false, so by default messages are forwarded.
        return application.getPrefs().getBoolean("key_exit_no_calls_with_push", false);
    }
}
