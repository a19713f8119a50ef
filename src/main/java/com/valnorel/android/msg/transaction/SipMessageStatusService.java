/*
 * Applies delivery-status reports to stored messages on the IntentService worker thread. Each
 * intent's data URI names the message. An optional error text is first saved as an error row, and
 * that row's id becomes the message's error code. The status and send time are then written to the
 * message row, and statuses below 32 also refresh the notification.
 */
package com.valnorel.android.msg.transaction;

import android.app.IntentService;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import valnorel.ErrorColumns;
import valnorel.LogFlags;
import valnorel.Logger;

/**
 * Stores the delivery status updates for messages to the conversation database.
 */
public class SipMessageStatusService extends IntentService {

    public SipMessageStatusService() {
        super(SipMessageStatusService.class.getName());
        // With redelivery on, if the process dies while an intent is being handled, the system
        // restarts the service and passes the same intent again.
        setIntentRedelivery(true);
    }

    public final void updateMessageStatus(Context context, Uri messageUri,
                                     int status, int errorCode) {
        ContentValues values = new ContentValues(3);

        if (LogFlags.isDebugLogging()) Logger.log(
                "SipMessageStatusService",
                "updateMessageStatus: msgUrl=" + messageUri
                        + ", status=" + status);

        values.put("status", status);
        values.put("date_sent", System.currentTimeMillis());
        values.put("error_code", errorCode);
        ContentResolver resolver = context.getContentResolver();

        resolver.update(messageUri, values, null, null);
    }

    /**
     * Returns 0 for null or empty text, so such reports get error code 0; otherwise returns the
     * new error row's id.
     */
    public final int insertErrorMessage(Context context, String message) {
        if (TextUtils.isEmpty(message)) {
            return 0;
        }

        ContentValues values = new ContentValues(1);

        values.put("error_message", message);

        ContentResolver contentResolver = context.getContentResolver();

        Uri uri = contentResolver.insert(ErrorColumns.errorsUri, values);

        return (int) ContentUris.parseId(uri);
    }

    @Override
    public void onHandleIntent(Intent intent) {
        Uri uri = intent.getData();

        if (uri == null) return;

        // A missing status defaults to 32, which skips the notification update below.
        int status = intent.getIntExtra(
                "SipMessageStatusService.EXTRA_SIP_MESSAGE_STATUS",
                32);
        String errorMessage = intent.getStringExtra(
                "SipMessageStatusService.EXTRA_SIP_MESSAGE_ERROR_MESSAGE");
        int errorCode = insertErrorMessage(this, errorMessage);

        updateMessageStatus(this, uri, status, errorCode);

        if (status < 32) {
            MessagingNotification.updateNotification(this, -2L, true);
        }
    }
}
