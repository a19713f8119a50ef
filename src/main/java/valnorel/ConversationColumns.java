/*
 * Defines the content URIs and SQLite schema for the im_conversation message table, and keeps the
 * im_thread summary rows in step with it through three triggers. createConversationTable builds
 * the table and its triggers together. Calling dropTriggers and then createTriggers rebuilds just
 * the triggers. addMessage and moveMessageToFolder write rows through a ContentResolver, so the
 * triggers, not Java code, keep each thread's snippet, date, read flag and counters up to date.
 * truncateSnippet bounds the stored preview text, and isOutgoingType classifies the numeric type
 * value that moveMessageToFolder writes.
 */
package valnorel;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.provider.BaseColumns;

import com.valnorel.android.context.database.ValnorelContentProvider;

public final class ConversationColumns implements BaseColumns {

    /**
     * Root URI for messages. Each URI below, including those in the nested classes, is built by
     * appending one path segment to it. draftUri and DraftColumns.draftFolderUri resolve to the
     * same path.
     */
    public static final Uri conversationUri =
        Uri.withAppendedPath(ValnorelContentProvider.CONTENT_URI, "conversations");

    public static final Uri queuedUri = Uri.withAppendedPath(conversationUri, "queued");

    public static final Uri draftUri = Uri.withAppendedPath(conversationUri, "draft");

    public static final Uri undeliveredUri = Uri.withAppendedPath(conversationUri, "undelivered");

    public static final Uri searchUri = Uri.withAppendedPath(conversationUri, "search");

    public static final class OutboxColumns implements BaseColumns {
        public static final Uri outboxUri = Uri.withAppendedPath(
                ConversationColumns.conversationUri, "outbox");
    }

    public static final class DraftColumns implements BaseColumns {
        public static final Uri draftFolderUri = Uri.withAppendedPath(
                ConversationColumns.conversationUri, "draft");
    }

    public static final class InboxColumns implements BaseColumns {
        public static final Uri inboxUri = Uri.withAppendedPath(
                ConversationColumns.conversationUri, "inbox");
    }

    public static void createConversationTable(SQLiteDatabase db) {
        // thread_id is a plain integer with no foreign key clause; only the triggers below tie
        // each row to its im_thread row.
        db.execSQL("CREATE TABLE IF NOT EXISTS im_conversation ( "
                + "_id INTEGER NOT NULL PRIMARY KEY AUTOINCREMENT,"
                + "type INTEGER NOT NULL,"
                + "thread_id INTEGER NOT NULL,"
                + "address VARCHAR(256) NOT NULL,"
                + "date INTEGER NOT NULL,"
                + "date_sent INTEGER,"
                + "read INTEGER NOT NULL DEFAULT 0,"
                + "seen INTEGER NOT NULL DEFAULT 0,"
                + "status INTEGER NOT NULL,"
                + "message TEXT NOT NULL,"
                + "error_code INTEGER,"
                + "snippet TEXT NOT NULL );");

        // CREATE TRIGGER has no IF NOT EXISTS here, so this method only succeeds while the
        // triggers are absent; a second call fails on the first trigger. The insert trigger copies
        // the new row's snippet, read and date onto its thread and raises both counters. As a
        // result, the most recently inserted row becomes the thread preview even when its date is
        // older.
        db.execSQL("CREATE TRIGGER im_conversation_insert_tgr AFTER INSERT ON im_conversation"
                + " BEGIN"
                + " UPDATE im_thread SET"
                + " snippet = new.snippet,"
                + " read = new.read,"
                + " date = new.date,"
                + " message_count = message_count+1,"
                + " missed_message_count = missed_message_count+1"
                + " WHERE _id = new.thread_id;"
                + " END;");

        // After a delete, the thread preview is recomputed from the remaining row with the highest
        // _id. If the thread has no rows left, the subquery yields NULL: snippet becomes NULL,
        // which im_thread allows, and COALESCE turns date into 0 because im_thread.date is NOT
        // NULL. Both counters drop by one for each deleted row.
        db.execSQL("CREATE TRIGGER im_conversation_delete_tgr AFTER DELETE ON im_conversation"
                + " BEGIN UPDATE im_thread SET"
                + " snippet = (SELECT snippet FROM im_conversation"
                + " WHERE thread_id = old.thread_id"
                + " ORDER BY _id DESC LIMIT 1),"
                + " date = COALESCE((SELECT date FROM im_conversation"
                + " WHERE thread_id = old.thread_id"
                + " ORDER BY _id DESC LIMIT 1), 0),"
                + " message_count = message_count-1,"
                + " missed_message_count = missed_message_count-1"
                + " WHERE _id = old.thread_id; END;");

        // Fires on a change to any column, not only read, and copies that row's read value onto
        // the whole thread. Marking one message therefore sets the thread flag regardless of its
        // other messages.
        db.execSQL("CREATE TRIGGER im_conversation_update_tgr AFTER UPDATE ON im_conversation"
                + " BEGIN UPDATE im_thread SET read = new.read WHERE _id = old.thread_id;"
                + " END;");
    }

    /**
     * Returns true for type values 2, 4, 5 and 6, and false for every other value, including 1 and
     * 3, which moveMessageToFolder also accepts.
     */
    public static boolean isOutgoingType(int type) {
        final boolean result;
        switch (type) {
            case 5:
            case 4:
            case 2:
            case 6:
                result = true;
                break;
            default:
                result = false;
        }
        return result;
    }

    /**
     * Keeps at most the first 45 chars: a 60-char body yields its first 45, and a 45-char body
     * comes back unchanged. A null argument throws NullPointerException, and so does a null body
     * passed to addMessage.
     */
    public static String truncateSnippet(String snippet) {
        return (snippet.length() > 45) ?
                snippet.substring(0, 45) : snippet;
    }


    /**
     * Uses DROP TRIGGER without IF EXISTS, so all three triggers must exist or the call throws at
     * the first missing one. Run it before createTriggers when rebuilding them.
     */
    public static void dropTriggers(SQLiteDatabase db) {
        db.execSQL("DROP TRIGGER im_conversation_insert_tgr");
        db.execSQL("DROP TRIGGER im_conversation_delete_tgr");
        db.execSQL("DROP TRIGGER im_conversation_update_tgr");
    }

    /**
     * Recreates the same three trigger bodies as createConversationTable; a trigger change made in
     * only one of the two places leaves fresh and rebuilt databases behaving differently.
     */
    public static void createTriggers(SQLiteDatabase db) {
        db.execSQL("CREATE TRIGGER im_conversation_insert_tgr AFTER INSERT ON im_conversation"
                + " BEGIN"
                + " UPDATE im_thread SET"
                + " snippet = new.snippet,"
                + " read = new.read,"
                + " date = new.date,"
                + " message_count = message_count+1,"
                + " missed_message_count = missed_message_count+1"
                + " WHERE _id = new.thread_id;"
                + " END;");

        db.execSQL("CREATE TRIGGER im_conversation_delete_tgr AFTER DELETE ON im_conversation"
                + " BEGIN UPDATE im_thread SET"
                + " snippet = (SELECT snippet FROM im_conversation"
                + " WHERE thread_id = old.thread_id"
                + " ORDER BY _id DESC LIMIT 1),"
                + " date = COALESCE((SELECT date FROM im_conversation"
                + " WHERE thread_id = old.thread_id"
                + " ORDER BY _id DESC LIMIT 1), 0),"
                + " message_count = message_count-1,"
                + " missed_message_count = missed_message_count-1"
                + " WHERE _id = old.thread_id; END;");

        db.execSQL("CREATE TRIGGER im_conversation_update_tgr AFTER UPDATE ON im_conversation"
                + " BEGIN UPDATE im_thread SET read = new.read WHERE _id = old.thread_id;"
                + " END;");
    }

    /**
     * Add a message to the uri in the specified thread. Return the
     * message URI.
     */
    public static Uri addMessage(final ContentResolver resolver, Uri uri, String address, String body,
                          Long date, boolean read, long threadId) {
        // A null date or a threadId of -1 leaves that key out of the values entirely, while read,
        // seen and status are always set.
        final ContentValues values = new ContentValues(7);
        values.put("address", address);
        if (date != null) {
            values.put("date", date);
        }
        values.put("read", read ? 1 : 0);
        values.put("seen", 1);
        values.put("message", body);
        // The full body goes to message, and a copy cut to 45 chars goes to snippet, which the
        // insert trigger then copies onto the thread.
        values.put("snippet", truncateSnippet(body));
        values.put("status", 32);
        if (threadId != -1) {
            values.put("thread_id", threadId);
        }
        if (LogFlags.isDebugLogging()) {
            Logger.log("Messaging", " - addMessageToUri : values=" + values);
        }
        return resolver.insert(uri, values);
    }

    /**
     * Move a message to the given folder.
     */
    public static boolean moveMessageToFolder(final Context context,
                                       Uri uri, int folder, int error) {
        // Tracing happens before the null check, so a call with a null uri is still logged.
        if (LogFlags.isTracingLogging()) {
            Logger.log(
                    "Messaging",
                    "moveMessageToFolder " + uri + " folder=" + folder +
                            " error=" + error);
        }

        if (uri == null) {
            return false;
        }

        boolean markAsUnread = false;
        boolean markAsRead = false;

        final ContentResolver resolver = context.getContentResolver();
        // Folders 1 and 3 change only type and error_code; 2 and 4 also set read to 1; 5 and 6 set
        // read to 0. Any other folder returns false before the database is touched.
        switch(folder) {
            case 1:
            case 3:
                break;
            case 2:
            case 4:
                markAsRead = true;
                break;
            case 5:
            case 6:
                markAsUnread = true;
                break;
            default:
                return false;
        }

        final ContentValues values = new ContentValues(3);

        values.put("type", folder);
        if (markAsUnread) {
            values.put("read", 0);
        } else if (markAsRead) {
            values.put("read", 1);
        }
        // error_code is written on every accepted move, replacing any earlier value.
        values.put("error_code", error);

        // True only when exactly one row changed. Zero rows, or a URI matching several rows, both
        // give false, although in the second case the rows are still updated.
        return 1 == resolver.update(uri, values, null, null);
    }
}
