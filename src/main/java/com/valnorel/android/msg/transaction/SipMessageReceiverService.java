/*
 * Runs message work on one background thread. onStartCommand wraps each start intent in a Message
 * for ServiceHandler, which picks the received, sent, boot or send-queue path by action and then
 * hands the start id back through SipMessageReceiver.finishStartingService. Outgoing messages go
 * one at a time: sendingQueued is set when a queued message is handed to the sender and cleared
 * when its sent intent arrives, so sendNextIfIdle starts work only when nothing is in flight.
 * Incoming messages become inbox rows. The thread for each row is chosen from the message's
 * account id, an existing thread for the sender, or the current default account. Unread thread ids
 * and notifications are then updated.
 */
package com.valnorel.android.msg.transaction;

import android.app.Service;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.os.Process;
import android.text.TextUtils;

import com.valnorel.android.context.database.ValnorelContentProvider;
import com.valnorel.android.phone.ValnorelApp;
import com.valnorel.android.zoiperbeta.app.R;

import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.Locale;

import valnorel.AccountRegistry;
import valnorel.AppInitializer;
import valnorel.ConversationColumns;
import valnorel.GeneralException;
import valnorel.LogFlags;
import valnorel.Logger;
import valnorel.MessageSender;
import valnorel.SmsMessageSender;
import valnorel.SingletonEventHandler;
import valnorel.SipUserAccount;
import valnorel.Account;
import valnorel.ThreadColumns;

/**
 * Worker service that stores incoming messages, sends queued messages and
 * updates notifications on a background thread.
 */
public class SipMessageReceiverService extends Service {

    /**
     * Signals that queryAccountId did not find exactly one thread row for an address; callers
     * catch it and fall back to the current account.
     */
    public static class ThreadLookupException extends Exception {
    }

    /**
     * Raised when a received message cannot be stored, for lack of an address or of any account;
     * handleSipMessageReceived catches it and only logs.
     */
    public static class MessageStoreException extends Exception {
        public MessageStoreException(String msg) {
            super(msg);
        }
    }

    /**
     * Looper of the worker thread made in onCreate; quitting it in onDestroy drops any start
     * intents still waiting in its queue.
     */
    public Looper looper;

    /**
     * Handler that receives messages from thread
     */
    public final class ServiceHandler extends Handler {

        public ServiceHandler(Looper looper) {
            super(looper);
        }

        /**
         * Runs on the worker thread one start intent at a time, so the handlers below never run at
         * the same time as each other; arg1 holds the start id and obj the intent, as packed by
         * onStartCommand.
         */
        @Override
        public void handleMessage(Message msg) {
            if (LogFlags.isTracingLogging()) Logger.log("SipMessageReceiverService",
                    "ServiceHandler handleMessage");

            int serviceId = msg.arg1;
            Intent intent = (Intent) msg.obj;
            if (intent != null) {
                String action = intent.getAction();

                if (action != null) {
                    // The error code defaults to 0 when the extra is absent and is passed
                    // unchanged to the sent and received handlers.
                    int error = intent.getIntExtra("SipMessageReceiverService.EXTRA_SIP_MESSAGE_ERROR_CODE", 0);

                    if (LogFlags.isTracingLogging()) Logger.log("SipMessageReceiverService",
                            "ServiceHandler handleMessage action " + action);

                    if ("com.valnorel.android.msg.transaction.MESSAGE_SENT".equals(intent.getAction())) {
                        onMessageSent(SipMessageReceiverService.this, intent, error);
                    } else if ("com.valnorel.android.msg.transaction.SIP_MESSAGE_RECEIVED".equals(action)) {
                        onMessageReceived(SipMessageReceiverService.this, intent, error);
                    } else if ("android.intent.action.BOOT_COMPLETED".equals(action)) {
                        onBootCompleted(SipMessageReceiverService.this);
                    } else if ("com.valnorel.android.msg.transaction.SEND_MESSAGE".endsWith(action)) {
                        onSendMessage(SipMessageReceiverService.this);
                    }
                }
            }
            // Reached for every message, including a null intent or an unknown action, so each
            // start id is always handed back to SipMessageReceiver.
            SipMessageReceiver.finishStartingService(SipMessageReceiverService.this, serviceId);
        }
    }

    public ServiceHandler handler;

    /**
     * Column order matters: sendFirstQueuedMessage reads index 0 as the message id, 1 as the
     * thread id and 2 as the text.
     */
    public static final String[] projection = new String[] {
            "_id", "thread_id", "message" };

    /**
     * True from the moment a queued message is handed to the sender until its sent result arrives;
     * sendNextIfIdle reads it to avoid starting a second send.
     */
    public boolean sendingQueued;
    public int resultCode;

    public static void onSendMessage(SipMessageReceiverService service) {
        service.sendNextIfIdle();
    }

    public static void onMessageReceived(SipMessageReceiverService service,
            Intent intent, int error) {
        service.handleSipMessageReceived(intent, error);
    }

    public static void onMessageSent(SipMessageReceiverService service,
            Intent intent, int error) {
        service.handleSipMessageSent(intent, error);
    }

    /**
     * Returns the account id of the thread whose recipient equals phone. The lookup succeeds only
     * when exactly one row matches; a null cursor, zero rows or two or more rows all throw
     * ThreadLookupException, and the cursor is closed first wherever one exists.
     */
    public final int queryAccountId(Context context, String phone) throws ThreadLookupException {
        Uri uri = Uri.withAppendedPath(ValnorelContentProvider.CONTENT_URI,
                "threads/simple");
        ContentResolver resolver = context.getContentResolver();

        Cursor cursor = resolver.query(uri,
                new String[] { "account_id" },
                "recipient=?", new String[] { phone }, null);

        if (cursor == null) {
            throw new ThreadLookupException();
        }

        if (cursor.getCount() != 1) {
            cursor.close();
            throw new ThreadLookupException();
        }

        if (!cursor.moveToFirst()) {
            cursor.close();
            throw new ThreadLookupException();
        }

        int accountId = cursor.getInt(0);

        cursor.close();

        return accountId;
    }

    public static void onBootCompleted(SipMessageReceiverService service) {
        service.notifyAfterBoot();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        // Create and start a background HandlerThread since by default a
        // Service runs in the UI Thread, which we don't want to block.

        HandlerThread thread = new HandlerThread("SipMessageReceiverService",
                Process.THREAD_PRIORITY_BACKGROUND);

        thread.start();

        looper = thread.getLooper();
        // The handler is bound to the worker looper, so every message it receives runs off the
        // main thread.
        handler = new ServiceHandler(looper);
    }

    @Override
    public void onDestroy() {
        looper.quit();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Only the latest start command's "result" is kept here. The sent handler reads the result
        // from its own intent on the worker thread.
        this.resultCode = intent != null ? intent.getIntExtra("result", 0) : 0;

        Message msg = handler.obtainMessage();
        msg.arg1 = startId;
        msg.obj = intent;

        handler.sendMessage(msg);

        // START_NOT_STICKY means the system does not recreate the service to redeliver intents
        // lost when the process is killed.
        return START_NOT_STICKY;
    }

    /**
     * Takes only the oldest queued row and hands it to an SmsMessageSender with a conversation URI
     * ending in msgId/<id>, so id 42 gives .../msgId/42. On success sendingQueued stays true until
     * the sent intent clears it. On a GeneralException the row moves to the failed folder with
     * error 1 and the flag is cleared. An empty queue or a null cursor does nothing.
     */
    synchronized public void sendFirstQueuedMessage() {
        // Queued messages, oldest first
        Cursor c = getContentResolver().query(ConversationColumns.queuedUri, projection,
                null, null, "date ASC");

        if (c != null) {
            try {
                if (c.moveToFirst()) {
                    String msgText = c.getString(2);
                    int threadId = c.getInt(1);
                    int msgId = c.getInt(0);

                    Uri msgUri = ConversationColumns.conversationUri.buildUpon()
                            .appendPath("msgId").appendPath(String.valueOf(msgId)).build();

                    MessageSender sender = new SmsMessageSender(this, msgText,
                            threadId,
                            msgUri);
                    try {
                        sender.send();
                        sendingQueued = true;
                    } catch (GeneralException e) {
                        Logger.log("SipMessageReceiverService",
                                "sendFirstQueuedMessage: failed to send message " + msgUri
                                + ", caught e=" + e);
                        sendingQueued = false;

                        moveToFailed(msgUri, 1);
                    }
                }
            } finally {
                // The cursor is closed on every path, including when send or moveToFailed throws.
                c.close();
            }
        }
    }

    /**
     * Entry for SEND_MESSAGE requests. It does nothing while a send is in flight, because the sent
     * handler pulls the next queued message itself.
     */
    public final void sendNextIfIdle() {
        if (!sendingQueued) {
            sendFirstQueuedMessage();
        }
    }

    /**
     * After boot, rows still in the outbox are marked failed, and a failure notification is raised
     * if any row changed. The queue is then restarted without checking sendingQueued, and the
     * notification is refreshed with thread id -1.
     */
    public final void notifyAfterBoot() {
        if (markOutboxFailed() > 0) {
            MessagingNotification.notifySendFailed(getApplicationContext(), true);
        }

        sendFirstQueuedMessage();

        MessagingNotification.updateNotification(this, -1L, false);
    }

    /**
     * Sets every outbox row to type 5, the same folder value moveToFailed uses, with error code 1
     * and unread; returns the number of rows updated.
     */
    public final int markOutboxFailed() {
        ContentValues values = new ContentValues(3);
        values.put("type", 5);

        values.put("error_code", 1);
        values.put("read", 0);

        return getContentResolver().update(ConversationColumns.OutboxColumns.outboxUri, values, null, null);

    }

    /**
     * Clears sendingQueued first so the queue moves on whatever the result. A result extra of 1
     * moves the message to folder 2, sends the next queued one and then notifies. Any other value,
     * including a missing extra, marks the message failed with the given error and still tries the
     * next one.
     */
    public final void handleSipMessageSent(Intent intent, int error) {
        Uri stringUri = intent.getData();

        sendingQueued = false;

        // if sending was successful
        if (intent.getIntExtra("result", 0) == 1) {
            // Move the message to Sent state
            if (!ConversationColumns.moveMessageToFolder(this, stringUri, 2,
                    error)) {
                Logger.log("SipMessageReceiverService",
                        "handleSipMessageSent: failed to move message "
                                + stringUri + " to sent folder");
            }

            // Try to send the next message in queue
            sendFirstQueuedMessage();

            MessagingNotification.notifyMessageSent(this);
        } else { // A problem appeared when sending the message
            moveToFailed(stringUri, error);

            sendFirstQueuedMessage();
        }
    }

    /**
     * Folder 5 is the failed state; every failure also posts a send-failed notification.
     */
    public final void moveToFailed(Uri uri, int error) {
        ConversationColumns.moveMessageToFolder(this, uri, 5, error);

        MessagingNotification.notifySendFailed(
                getApplicationContext(), true);
    }

    /**
     * A missing message extra is ignored. When storing succeeds, the thread id joins the app's
     * unread set; the MISSED_MSG_UPDATE broadcast goes out only when a thread first enters that
     * set, while the notification is refreshed for every stored message.
     */
    public final void handleSipMessageReceived(Intent intent, int error) {
        SipMessage sipMessage = (SipMessage) intent.getParcelableExtra(
                "message");

        if (sipMessage == null) {
            return;
        }

        Uri msgUri;
        try {
            msgUri = storeReceivedMessage(this, sipMessage, error);
        } catch (MessageStoreException e) {
            Logger.log("SipMessageReceiverService",
                    "Message cannot be stored (received) e=" + e);
            msgUri = null;
        }

        if (msgUri != null) {
            long threadId = MessagingNotification.getThreadId(this, msgUri);

            final ValnorelApp app = ValnorelApp.getInstance();

            if (!app.getUnreadThreadIds().contains(threadId)) {
                app.getUnreadThreadIds().add(threadId);

                final Intent i
                        = new Intent("com.valnorel.android.ui.ValnorelTab.MISSED_MSG_UPDATE");

                app.sendBroadcast(i);
            }

            // update the notification
            MessagingNotification.updateNotification(this, threadId, false);
        }
    }

    /**
     * Starts from buildMessageValues, then adds the error code, the full body, a truncated snippet
     * and status 0. A non-empty sender is parsed through AppInitializer.fromAddress, and the raw
     * text is kept when parsing yields null; the parsed form is used only for the thread lookup,
     * while the stored address column keeps the raw sender. An empty sender is stored as the
     * unknown-sender string. Returns the inserted row's URI.
     */
    public final Uri storeReceivedMessage(Context context, SipMessage message,
                                     int error)
            throws MessageStoreException {
        ContentValues values = buildMessageValues(message);

        values.put("error_code", error);

        values.put("message", message.body);

        String body = ConversationColumns.truncateSnippet(message.body);

        values.put("snippet", body);
        values.put("status", 0);

        String address = values.getAsString("address");

        if (!TextUtils.isEmpty(address)) {
            AppInitializer parsingResult
                    = AppInitializer.fromAddress(address, true);

            address = parsingResult != null
                    ? parsingResult.getAddress()
                    : address;
        } else {
            address = getString(R.string.unknown_sender);
            values.put("address", address);
        }

        // Only reachable when fromAddress returns an object whose address is null, since the
        // unknown-sender string is never null.
        if (address == null) {
            throw new MessageStoreException(
                    "No way to store a received message without contact address");
        }

         long threadAccountId = getThreadAccountId(context,
                message.messageId, address);

        values.put("thread_id", threadAccountId);

        ContentResolver contentResolver = context.getContentResolver();

        if (LogFlags.isTracingLogging()) Logger.log("SipMessageReceiverService",
                String.format(Locale.US,
                        " - storeMessage cPhone=%s, cName=%s, uId=%d, cId=%d",
                        message.from, message.to, message.messageId, message.timestamp));

        return contentResolver.insert(
                ConversationColumns.InboxColumns.inboxUri, values);
    }

    /**
     * date and date_sent both take the current time rather than any time carried by the message;
     * read and seen start at 0 so the row counts as new.
     */
    public final ContentValues buildMessageValues(SipMessage message) {
        ContentValues values = new ContentValues();

        values.put("address", message.from);

        Calendar calendar = new GregorianCalendar();
        long now = System.currentTimeMillis();

        calendar.setTimeInMillis(now);

        values.put("date", now);
        values.put("date_sent", now);

        values.put("read", 0);
        values.put("seen", 0);

        return values;
    }

    /**
     * An accountId of -1 means none was given, so the existing thread for the address is used,
     * falling back to the current account if that lookup fails. A known id whose profile is not
     * found takes the same fallback. Otherwise the profile's own account id is used: id 7 with a
     * stored profile gives that profile's account id. The chosen id and the address then select or
     * create the thread.
     */
    public final long getThreadAccountId(Context context,
                                    long accountId, String address)
            throws MessageStoreException {
        int id;

        SingletonEventHandler configStore
                = ValnorelApp.getInstance().configStore;

        if (accountId == -1L) {
            try {
                id = queryAccountId(context, address);
            } catch (ThreadLookupException e) {
                id = resolveAccountId(configStore);
            }
        } else {
            SipUserAccount sua
                    = ValnorelApp.getInstance().configStore.findProfileById(
                    accountId);

            if (sua == null) {
                try {
                    id = queryAccountId(context, address);
                } catch (ThreadLookupException e) {
                    id = resolveAccountId(configStore);
                }
            } else {
                id = sua.getAccountId();
            }
        }

        return ThreadColumns.getOrCreateThreadId(address, id);
    }

    /**
     * With no current account there is nothing to file the message under, so MessageStoreException
     * is thrown.
     */
    public final int resolveAccountId(SingletonEventHandler configStore)
            throws MessageStoreException {
        Account account = configStore.getCurrent();

        if (account == null) {
            throw new MessageStoreException(
                    "Message received with INVALID_USER_ID and there is no default account");
        }

        return account.getUserAccount().getAccountId();
    }
}
