/*
 * Each object holds one conversation's data. init must run first: it stores the application
 * context that get needs to query the threads table, and it creates the draft cache. Both get and
 * from fill the object through fillFromCursor, which reads columns by position and takes the draft
 * state from DraftCache rather than from the row. A thread id of 0 means no thread yet.
 * setRecipients returns to that state, and ensureThreadId looks up or creates the thread on
 * demand.
 */
package valnorel;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.valnorel.android.phone.ValnorelApp;

import java.util.LinkedHashSet;
import java.util.Set;

/**
 * A conversation: its thread (im_thread row, 0 until the first message or draft makes one), its
 * recipients, message count, unread and draft state.
 */
public class ServiceInitializer {

    /**
     * Stays null until init runs. Until then get returns only empty conversations.
     */
    private static Context appContext;

    public long threadId;
    public RecipientList recipients = new RecipientList();
    public int messageCount;
    public boolean hasUnread;
    public boolean hasDraft;
    public long date;
    public String snippet;

    public static void init(Context context) {
        // Holding the application context keeps this static reference from pinning an activity.
        appContext = context.getApplicationContext();
        // Must come before any fillFromCursor, which calls DraftCache.getInstance.
        DraftCache.ensureInstance();
    }

    public static ServiceInitializer createNew() {
        return new ServiceInitializer();
    }

    /**
     * The conversation of the thread; an unknown thread gives a new, empty conversation.
     */
    public static ServiceInitializer get(long threadId) {
        ServiceInitializer conversation = new ServiceInitializer();
        // Ids of 0 or below, or a call before init, skip the database entirely.
        if (threadId <= 0 || appContext == null) {
            return conversation;
        }
        Cursor cursor = appContext.getContentResolver().query(MessagesContract.THREADS_URI,
                MessagesContract.THREADS_PROJECTION, "_id = ?",
                new String[] { String.valueOf(threadId) }, null);
        if (cursor != null) {
            try {
                // With no matching row the result keeps threadId 0, the same as a new
                // conversation.
                if (cursor.moveToFirst()) {
                    conversation.fillFromCursor(cursor);
                }
            } finally {
                cursor.close();
            }
        }
        return conversation;
    }

    /**
     * The conversation of a row read with MessagesContract.THREADS_PROJECTION.
     */
    public static ServiceInitializer from(Cursor cursor) {
        ServiceInitializer conversation = new ServiceInitializer();
        conversation.fillFromCursor(cursor);
        return conversation;
    }

    private void fillFromCursor(Cursor cursor) {
        // Columns are read by index, so their order must match
        // MessagesContract.THREADS_PROJECTION.
        threadId = cursor.getLong(0);
        recipients = RecipientList.fromSerialized(cursor.getString(1), false);
        snippet = cursor.getString(2);
        date = cursor.getLong(3);
        // A zero in column 4 counts as unread.
        hasUnread = cursor.getInt(4) == 0;
        messageCount = cursor.getInt(5);
        hasDraft = DraftCache.getInstance().containsThread(threadId);
    }

    public long getDate() {
        return date;
    }

    public String getSnippet() {
        return snippet;
    }

    public long getThreadId() {
        return threadId;
    }

    /**
     * New recipients make a different conversation, so the thread is looked up again when needed.
     */
    public void setRecipients(RecipientList recipients) {
        this.recipients = recipients;
        threadId = 0;
    }

    public RecipientList getRecipients() {
        return recipients;
    }

    public int getMessageCount() {
        return messageCount;
    }

    public void setMessageCount(int messageCount) {
        this.messageCount = messageCount;
    }

    public boolean hasUnread() {
        return hasUnread;
    }

    public boolean hasDraft() {
        // Without a thread this is always false, even after setDraft(true).
        return threadId > 0 && hasDraft;
    }

    public void setDraft(boolean hasDraft) {
        this.hasDraft = hasDraft;
        // With no thread yet, the flag lives only on this object and DraftCache is not told.
        if (threadId > 0) {
            DraftCache.getInstance().updateThread(threadId, hasDraft);
        }
    }

    public void clearThreadId() {
        threadId = 0;
    }

    /**
     * The thread of the recipients for the default account, made if there is none yet.
     */
    public synchronized long ensureThreadId() {
        if (threadId <= 0) {
            // The LinkedHashSet keeps recipient order and lets a repeated address through only
            // once.
            Set<String> addresses = new LinkedHashSet<>();
            for (AppInitializer contact : recipients) {
                addresses.add(contact.getAddress());
            }
            AccountRecord account = AccountInfoManager.getInstance().getDefaultAccount();
            // Passes -1 when there is no default account.
            int accountId = account != null ? account.getAccountId() : -1;
            threadId = ThreadColumns.getOrCreateThreadIdForRecipients(addresses, accountId);
        }
        return threadId;
    }

    /**
     * Marks the received messages of the thread read and seen, drops the thread from the
     * missed-message badge and brings the message notification up to date.
     */
    public void markAsRead(Context context) {
        // The flag is cleared even when there is no thread; only the database and notification
        // work is skipped.
        hasUnread = false;
        if (threadId <= 0) {
            return;
        }
        ContentValues values = new ContentValues(2);
        values.put("read", 1);
        values.put("seen", 1);
        // The read = 0 condition limits the update to messages still unread, leaving the rest
        // untouched.
        context.getContentResolver().update(ConversationColumns.InboxColumns.inboxUri, values,
                "thread_id = ? AND read = 0", new String[] { String.valueOf(threadId) });
        // Removes the thread from the id set whose size TabUpdater shows on the messages tab
        // badge.
        ValnorelApp.getInstance().getUnreadThreadIds().remove(threadId);
        com.valnorel.android.msg.transaction.MessagingNotification.updateNotification(context,
                com.valnorel.android.msg.transaction.MessagingNotification.THREAD_NONE, false);
    }

    @Override
    public String toString() {
        return "thread " + threadId + " " + recipients.serialize();
    }
}
