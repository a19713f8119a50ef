/*
 * Manages the im_thread table, which groups messages by recipient and holds per-thread previews
 * and counters that the triggers in ConversationColumns maintain. getOrCreateThreadIdForRecipients
 * looks up a thread by recipient. It either refreshes the thread's user and contact link through
 * ensureContactId or creates the thread with insertThread, and both paths resolve the contact
 * through getContactId. These methods work directly on the SQLiteDatabase from ValnorelDatabase
 * rather than going through a ContentResolver.
 */
package valnorel;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.provider.BaseColumns;

import com.valnorel.android.context.database.ValnorelContentProvider;
import com.valnorel.android.phone.PollEventsService;
import com.valnorel.android.phone.ValnorelApp;

import java.util.HashSet;
import java.util.Set;

public final class ThreadColumns implements BaseColumns {

    public static final Uri threadsUri =
            Uri.withAppendedPath(ValnorelContentProvider.CONTENT_URI, "threads");

    public static final Uri obsoleteUri = Uri.withAppendedPath(threadsUri, "obsolete");

    /**
     * _id comes first because getOrCreateThreadIdForRecipients reads the thread id from column 0.
     */
    public static final String[] projection = new String[] {
        "_id", "account_id", "last_user_id", "contact_id"
    };

    public static void createThreadTable(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE IF NOT EXISTS im_thread ( "
                + "_id INTEGER NOT NULL PRIMARY KEY AUTOINCREMENT,"
                + "date INTEGER NOT NULL,"
                + "recipient VARCHAR(256) NOT NULL,"
                + "message_count INTEGER NOT NULL DEFAULT 0,"
                + "missed_message_count INTEGER NOT NULL DEFAULT 0,"
                + "read INTEGER NOT NULL DEFAULT 0,"
                + "snippet TEXT," + "account_id INTEGER NOT NULL,"
                + "last_user_id INTEGER NOT NULL,"
                + "contact_id INTEGER NOT NULL );");
    }

    /**
     * Wraps the single recipient in a one-element set, so the result is that recipient's thread.
     */
    public static long getOrCreateThreadId(String recipient, int accountId) {
        Set<String> recipientsSet = new HashSet<String>();
        recipientsSet.add(recipient);
        return getOrCreateThreadIdForRecipients(recipientsSet, accountId);
    }

    public static long insertThread(String recipient, int accountId) {
        final SQLiteDatabase db = ValnorelDatabase.getInstance().getDatabase();
        final ContentValues contentValues = new ContentValues();

        contentValues.put("recipient", recipient);
        // The creation time is only the starting value; the conversation triggers overwrite date
        // with message dates.
        contentValues.put("date", System.currentTimeMillis());
        AccountRegistry configStore = ValnorelApp.getInstance().configStore;
        contentValues.put("account_id", accountId);

        // If no account matches accountId, the thread is stored with last_user_id -1 and
        // contact_id "-1", and no contact lookup is made.
        long userId = -1;

        String contactId = "-1";

        SipUserAccount account = configStore.findByAccountId(accountId);

        if (null != account) {
            userId = account.getCurrentUserId();

            contactId = getContactId(recipient, userId);
        }

        contentValues.put("last_user_id", userId);
        contentValues.put("contact_id", contactId);

        if (LogFlags.isDebugLogging()) {
            Logger.log("Messaging",
                    " - insertMessageThread : contentValues " + contentValues);
        }

        // insertOrThrow raises SQLException on failure instead of returning -1; the returned row
        // id is the new thread id.
        return db.insertOrThrow("im_thread", null, contentValues);
    }

    public static long getLastUserId(long threadId) {
        SQLiteDatabase db = ValnorelDatabase.getInstance().getDatabase();

        final Cursor cursor = db.query("im_thread",
                new String[] { "last_user_id" },
                "_id = ?",
                new String[] { String.valueOf(threadId) },
                null, null, null);
        try {
            if ((null != cursor) && (cursor.moveToFirst())) {
                return cursor.getLong(0);
            }
        } finally {
            if (null != cursor) {
                cursor.close();
            }
        }

        // Returns 0 when no thread has this id, and ensureContactId compares that 0 like any other
        // user id.
        return 0;
    }

    public static long getOrCreateThreadIdForRecipients(Set<String> recipients, int accountId) {
        String recipient = null;
        SQLiteDatabase db = ValnorelDatabase.getInstance().getDatabase();

        // Only the last recipient of the set is used.
        for (String aRecipient : recipients) {
            // Which element ends up last depends on the Set's iteration order; for a HashSet with
            // several recipients, that order is unspecified.
            recipient = aRecipient;
        }

        // An empty set leaves recipient null and is rejected here.
        if (recipient == null) {
            throw new IllegalArgumentException("No recipients to search for.");
        }

        // The lookup matches on recipient only, not accountId, so a thread created under one
        // account is reused for another; ensureContactId may then rewrite its account_id.
        final Cursor cursor = db.query("im_thread", projection,
                "recipient = ?",
                new String[] { recipient },
                null, null, null);

        if (cursor != null) {
            long threadId = -1;

            try {
                // If several threads share the recipient, the first row the query returns is used.
                if (cursor.moveToFirst()) {
                    threadId = cursor.getLong(0);

                    ensureContactId(threadId, recipient, accountId);
                } else {
                    threadId = insertThread(recipient, accountId);
                }

                if (LogFlags.isDebugLogging()) {
                    Logger.log("Messaging",
                            "getOrCreateThreadId threadId=" + threadId + " accountId=" + accountId +
                                    " recipient=" + recipient);
                }
            } finally {
                cursor.close();
            }
            return threadId;
        } else {
            Logger.log("Messaging", "getOrCreateThreadId failed");
            throw new IllegalArgumentException("Unable to find or allocate a thread ID.");
        }
    }

    /**
     * Rewrites last_user_id, contact_id and account_id only when all of these hold: the account
     * exists, PollEventsService has an instance, and the account's current user id is neither -1
     * nor the one stored on the thread. For example, a thread last used by user 7, under an
     * account now on user 9, is updated to 9 with a contact id looked up for user 9.
     */
    public static void ensureContactId(long threadId, String recipient, int accountId) {

        long threadLastUserId = getLastUserId(threadId);

        SipUserAccount account = ValnorelApp.getInstance().configStore.findByAccountId(accountId);

        if (null == account) {
            return;
        }

        if (!PollEventsService.hasInstance()) {
            return;
        }

        if (LogFlags.isDebugLogging()) {
            Logger.log("Messaging", " - ensureContactId : lastUserId=" + threadLastUserId +
                    " voipContext.mUserId=" + account.getCurrentUserId());
        }

        long currentUserId = account.getCurrentUserId();

        if ((threadLastUserId == currentUserId) || (currentUserId == -1)) {
            return;
        }

        final SQLiteDatabase db = ValnorelDatabase.getInstance().getDatabase();
        final ContentValues conV = new ContentValues();

        conV.put("last_user_id", currentUserId);
        conV.put("contact_id", getContactId(recipient, currentUserId));
        conV.put("account_id", accountId);

        // threadId is a long, so concatenating it into the where clause produces a plain number.
        db.update("im_thread", conV, "_id = " + threadId, null);

        if (LogFlags.isDebugLogging()) {
            Logger.log("Messaging", "ensureContactId conV=" + conV);
        }
    }

    /**
     * Returns the result of i0 as a decimal string, or "-1" when i0 throws RegistrationException.
     * The third argument comes from configuration integer 1402, and the last two are fixed at -1
     * and 0.
     */
    public static String getContactId(String recipient, long userId) {

        long resultContactId = -1;

        SipNativeEngine contactServices = ContactServices.getInstance();
        int contactType = ConfigStore.getConfiguration().getInteger(1402);

        try {
            resultContactId = contactServices.i0(
                    userId,
                    recipient,
                    contactType,
                    -1,
                    0);
        } catch (RegistrationException ex) {
            Logger.log("Messaging", "Unable to obtain contact ID " + userId + ex.getMessage());
        }

        if (LogFlags.isDebugLogging()) {
            Logger.log("Messaging", " - getContactId : recipient=" + recipient +
                    " userId=" + userId + " resultContactId=" + resultContactId);
        }

        return String.valueOf(resultContactId);
    }
}
