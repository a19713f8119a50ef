/*
 * Builds the two message notifications from the conversation content provider. updateNotification
 * queries unread received rows newest first and shows the newest one with the unread count, and
 * notifySendFailed does the same for unread failed rows. Each cancels its own notification when
 * its query finds no row. Both rebuild everything from the provider on each call and keep no state
 * between calls. Dismissing the unread notification fires OnDeletedReceiver through its delete
 * intent.
 */
package com.valnorel.android.msg.transaction;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;

import androidx.core.app.NotificationCompat;

import com.valnorel.android.msg.ui.ComposeMessageActivity;
import com.valnorel.android.ui.MainActivity;
import com.valnorel.android.zoiperbeta.app.R;

import java.util.HashSet;
import java.util.Set;

import valnorel.ConversationColumns;

/**
 * The messaging notifications: one (id 123) for the received messages not read yet, and one
 * (id 789) for messages that could not be sent. Both go to the "messages-channel" channel.
 */
public final class MessagingNotification {

    public static final int NOTIFICATION_ID = 123;
    public static final int MESSAGE_FAILED_NOTIFICATION_ID = 789;

    /** updateNotification thread id meaning "no new message, refresh all". */
    public static final long THREAD_ALL = -1L;
    /** updateNotification and getThreadId value for "no thread". */
    public static final long THREAD_NONE = -2L;

    public static final String NOTIFICATION_DELETED_ACTION =
            "com.valnorel.android.msg.NOTIFICATION_DELETED_ACTION";
    public static final String CHANNEL_ID = "messages-channel";

    /** Message types of im_conversation: 1 received, 5 failed. */
    public static final int TYPE_INBOX = 1;
    public static final int TYPE_FAILED = 5;

    /**
     * Column order matters: both builders read index 0 as thread_id, 1 as address, 2 as message
     * and 3 as date.
     */
    private static final String[] MESSAGE_PROJECTION = new String[] {
            "thread_id", "address", "message", "date"
    };

    private MessagingNotification() {
    }

    /**
     * Brings back the notification of unread messages after the app starts, without alerting.
     */
    public static void init(Context context) {
        // THREAD_ALL is negative, so alert stays false and a notification already shown is redrawn
        // silently.
        updateNotification(context.getApplicationContext(), THREAD_ALL, false);
    }

    private static NotificationManager getManager(Context context) {
        return (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
    }

    /**
     * The thread of the stored message at the URI, or THREAD_NONE when it cannot be read.
     */
    public static long getThreadId(Context context, Uri messageUri) {
        Cursor cursor = context.getContentResolver().query(messageUri, new String[] { "thread_id" },
                null, null, null);
        // A null cursor and an empty result both return THREAD_NONE, so callers see a single "no
        // thread" value.
        if (cursor == null) {
            return THREAD_NONE;
        }
        try {
            return cursor.moveToFirst() ? cursor.getLong(0) : THREAD_NONE;
        } finally {
            cursor.close();
        }
    }

    /**
     * Shows the received messages not read yet, newest on top, or removes the notification when
     * there are none. Only a new message (a thread id, not a status report) makes it alert.
     */
    public static void updateNotification(Context context, long newMsgThreadId, boolean isStatusMessage) {
        Cursor cursor = context.getContentResolver().query(ConversationColumns.conversationUri,
                MESSAGE_PROJECTION, "type = ? AND read = 0",
                new String[] { String.valueOf(TYPE_INBOX) }, "date DESC");
        // A failed query returns without cancelling anything, so an earlier notification stays as
        // it was.
        if (cursor == null) {
            return;
        }
        try {
            int count = cursor.getCount();
            // With no unread received row left, the notification is removed rather than posted
            // empty.
            if (count == 0 || !cursor.moveToFirst()) {
                cancelNotification(context, NOTIFICATION_ID);
                return;
            }
            // The sort is date DESC, so the first row is the newest message and supplies the
            // title, text and time.
            long newestThread = cursor.getLong(0);
            String address = cursor.getString(1);
            String message = cursor.getString(2);
            long date = cursor.getLong(3);
            Set<Long> threads = new HashSet<>();
            // The do-while counts the first row, which is already positioned; e.g. unread rows in
            // threads 4, 4 and 9 give the set {4, 9}.
            do {
                threads.add(cursor.getLong(0));
            } while (cursor.moveToNext());

            Intent open;
            // When all unread messages are in one thread, the tap opens that thread directly; two
            // or more threads open the conversation list in MainActivity.
            if (threads.size() == 1) {
                open = ComposeMessageActivity.createThreadIntent(context, newestThread);
            } else {
                open = new Intent(context, MainActivity.class);
                open.putExtra("show_conversation_list", true);
            }
            open.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
            // Request code 0 with FLAG_UPDATE_CURRENT reuses one PendingIntent and replaces its
            // extras each time, so a tap always carries the latest thread id.
            PendingIntent contentIntent = PendingIntent.getActivity(context, 0, open,
                    PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);

            Intent deleted = new Intent(NOTIFICATION_DELETED_ACTION);
            deleted.setClass(context, OnDeletedReceiver.class);
            PendingIntent deleteIntent = PendingIntent.getBroadcast(context, 0, deleted,
                    PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);

            // E.g. thread 7 that is not a status report alerts, while THREAD_ALL (-1), THREAD_NONE
            // (-2) or a status report update silently.
            boolean alert = newMsgThreadId >= 0 && !isStatusMessage;
            // The number counts unread received rows, not threads, so three messages in one thread
            // show 3.
            NotificationCompat.Builder builder = new NotificationCompat.Builder(context, CHANNEL_ID)
                    .setSmallIcon(R.drawable.ic_message)
                    .setContentTitle(address)
                    .setContentText(message)
                    .setTicker(message)
                    .setWhen(date)
                    .setNumber(count)
                    .setAutoCancel(true)
                    .setContentIntent(contentIntent)
                    .setDeleteIntent(deleteIntent)
                    .setOnlyAlertOnce(!alert);
            if (alert) {
                builder.setDefaults(NotificationCompat.DEFAULT_ALL);
            }
            // Posting with the same id replaces the notification already shown instead of adding a
            // second one.
            getManager(context).notify(NOTIFICATION_ID, builder.build());
        } finally {
            cursor.close();
        }
    }

    /**
     * Shows the newest message that failed and has not been looked at, or removes the failure
     * notification when there is none.
     */
    public static void notifySendFailed(Context context, boolean noisy) {
        Cursor cursor = context.getContentResolver().query(ConversationColumns.conversationUri,
                MESSAGE_PROJECTION, "type = ? AND read = 0",
                new String[] { String.valueOf(TYPE_FAILED) }, "date DESC");
        if (cursor == null) {
            return;
        }
        try {
            // Without an unread failed row the failure notification is cancelled, which is how
            // notifyMessageSent clears it.
            if (!cursor.moveToFirst()) {
                cancelNotification(context, MESSAGE_FAILED_NOTIFICATION_ID);
                return;
            }
            long threadId = cursor.getLong(0);
            Intent open = ComposeMessageActivity.createThreadIntent(context, threadId);
            open.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
            // Request code 1 keeps this PendingIntent apart from the unread notification's. Both
            // can wrap compose intents that differ only in extras, and with a shared code
            // FLAG_UPDATE_CURRENT would overwrite the other's thread id.
            PendingIntent contentIntent = PendingIntent.getActivity(context, 1, open,
                    PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
            // The title is the address, the text is the message body and the time is the message
            // date, all from the first row; the number counts all unread failed rows.
            NotificationCompat.Builder builder = new NotificationCompat.Builder(context, CHANNEL_ID)
                    .setSmallIcon(android.R.drawable.stat_notify_error)
                    .setContentTitle(cursor.getString(1))
                    .setContentText(cursor.getString(2))
                    .setWhen(cursor.getLong(3))
                    .setNumber(cursor.getCount())
                    .setAutoCancel(true)
                    .setContentIntent(contentIntent)
                    .setOnlyAlertOnce(!noisy);
            // A noisy call adds default sound, vibration and lights; a quiet call leaves them off
            // and only alerts once.
            if (noisy) {
                builder.setDefaults(NotificationCompat.DEFAULT_ALL);
            }
            getManager(context).notify(MESSAGE_FAILED_NOTIFICATION_ID, builder.build());
        } finally {
            cursor.close();
        }
    }

    /**
     * After a message went out the failure notification is brought up to date quietly, so it
     * goes away once no failed message is left.
     */
    public static void notifyMessageSent(Context context) {
        notifySendFailed(context, false);
    }

    public static void cancelNotification(Context context, int notificationId) {
        getManager(context).cancel(notificationId);
    }

    /**
     * Marks every received message as seen when the user dismisses the notification.
     */
    public static class OnDeletedReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Only the delete action that updateNotification sets on its delete intent is acted
            // on.
            if (!NOTIFICATION_DELETED_ACTION.equals(intent.getAction())) {
                return;
            }
            // Only the seen column is set; the notification query selects by read, so these
            // messages still count as unread on the next update.
            ContentValues values = new ContentValues(1);
            values.put("seen", 1);
            context.getContentResolver().update(ConversationColumns.InboxColumns.inboxUri, values,
                    "seen = 0", null);
        }
    }
}
