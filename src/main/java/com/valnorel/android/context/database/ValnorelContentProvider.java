/*
 * Serves the app's database tables through content URIs: message threads and their conversation
 * rows, stored errors, the call log, call and network statistics, accounts and number prefixes.
 * Each operation fetches the SQLiteDatabase from the ValnorelDatabase singleton, maps the URI to
 * an integer code with URI_MATCHER and switches on it. Typed routes (draft, inbox, queued, outbox,
 * undelivered) add a fixed type condition, and id routes add a condition on the URI's last
 * segment, both joined to the caller's selection. After writes the provider notifies the changed
 * URI, the affected thread's conversation URI or the simple threads URI, so cursors registered on
 * those URIs are refreshed.
 */
package com.valnorel.android.context.database;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;

import androidx.annotation.NonNull;

import valnorel.Logger;
import valnorel.ValnorelDatabase;
import valnorel.CallLogTable;
import valnorel.ConversationColumns;
import valnorel.ErrorColumns;
import valnorel.ThreadColumns;
import valnorel.LogFlags;

/**
 * This provider gives access to the message threads, conversations and errors,
 * the call log, the call and network statistics, the accounts and the number prefixes.
 */

public class ValnorelContentProvider extends ContentProvider {

    /**
     * Base URI; its authority is the same string every route below is registered under.
     */
    public static final Uri CONTENT_URI = Uri.parse(
            "content://com.valnorel.android.zoiperbeta.app.provider");

    //THREADS
    private static final String THREADS_SIMPLE = "threads/simple";

    //CONVERSATIONS
    private static final String CONVERSATIONS = "conversations";
    private static final String CONVERSATIONS_DRAFT = "conversations/draft";
    private static final String CONVERSATIONS_INBOX = "conversations/inbox";
    private static final String CONVERSATIONS_UNDELIVERED = "conversations/undelivered";
    /**
     * '#' matches one numeric segment, read back by buildSelection as the message id.
     */
    private static final String CONVERSATIONS_MSG_ID = "conversations/msgId/#";
    private static final String CONVERSATIONS_QUEUED = "conversations/queued";
    private static final String CONVERSATIONS_SEARCH = "conversations/search";
    private static final String CONVERSATIONS_OUTBOX = "conversations/outbox";

    //ERRORS
    private static final String ERRORS = "errors";

    //ONE ITEM
    private static final String THREAD_ID = "threads/#";
    /**
     * Matches conversations/<threadId>, the route used for one thread's messages.
     */
    private static final String CONVERSATION_THREAD_ID = CONVERSATIONS + "/#";

    //SINGLE DRAFT
    public static final String SINGLE_DRAFT = "conversations/draft/#";

    //SINGLE ERROR
    private static final String SINGLE_ERROR = "errors/#";

    //OBSOLETE THREADS
    private static final String OBSOLETE_THREADS = "threads/obsolete";

    //THREADS
    private static final String THREADS = "threads";

    //CALL_STATS
    private static final String CALL_STATS = "call_statistics";

    //NETWORK_STATS
    private static final String NETWORK_STATS = "network_statistics";
    private static final String REMOTE_NETWORK_STATS = "remote_network_statistics";

    //CALL_LOG
    private static final String CALL_LOG = "call_log";
    /**
     * call_log/limit/<n>: query passes the last segment as the SQL LIMIT.
     */
    private static final String CALL_LOG_LIMIT = CALL_LOG + "/limit/#";
    private static final String CALL_LOG_SINGLE = CALL_LOG + "/#";
    
    //NUMBER PREFIX
    private static final String NUMBER_PREFIX = "number_prefix";

    //ACCOUNTS
    private static final String ACCOUNT_TABLE = "account";

    // Matcher
    public static final UriMatcher URI_MATCHER = new UriMatcher(UriMatcher.NO_MATCH);

    static {
        // These codes are the values switched on in delete, insert, query and update; 23 and 24
        // are out of numeric order but unique like the rest. Literal segments such as draft,
        // simple or limit cannot collide with '#', which matches only digits.
        URI_MATCHER.addURI("com.valnorel.android.zoiperbeta.app.provider", THREADS_SIMPLE, 1);
        URI_MATCHER.addURI("com.valnorel.android.zoiperbeta.app.provider", CONVERSATIONS_DRAFT, 2);
        URI_MATCHER.addURI("com.valnorel.android.zoiperbeta.app.provider", CONVERSATIONS, 3);
        URI_MATCHER.addURI("com.valnorel.android.zoiperbeta.app.provider", CONVERSATION_THREAD_ID, 4);
        URI_MATCHER.addURI("com.valnorel.android.zoiperbeta.app.provider", CONVERSATIONS_INBOX, 5);
        URI_MATCHER.addURI("com.valnorel.android.zoiperbeta.app.provider", CONVERSATIONS_UNDELIVERED, 6);
        URI_MATCHER.addURI("com.valnorel.android.zoiperbeta.app.provider", CONVERSATIONS_MSG_ID, 7);
        URI_MATCHER.addURI("com.valnorel.android.zoiperbeta.app.provider", CONVERSATIONS_QUEUED, 8);
        URI_MATCHER.addURI("com.valnorel.android.zoiperbeta.app.provider", CONVERSATIONS_OUTBOX, 9);
        URI_MATCHER.addURI("com.valnorel.android.zoiperbeta.app.provider", THREAD_ID, 10);
        URI_MATCHER.addURI("com.valnorel.android.zoiperbeta.app.provider", SINGLE_DRAFT, 11);
        URI_MATCHER.addURI("com.valnorel.android.zoiperbeta.app.provider", OBSOLETE_THREADS, 12);
        URI_MATCHER.addURI("com.valnorel.android.zoiperbeta.app.provider", THREADS, 13);
        URI_MATCHER.addURI("com.valnorel.android.zoiperbeta.app.provider", ERRORS, 14);
        URI_MATCHER.addURI("com.valnorel.android.zoiperbeta.app.provider", SINGLE_ERROR, 15);
        URI_MATCHER.addURI("com.valnorel.android.zoiperbeta.app.provider", CONVERSATIONS_SEARCH, 16);
        URI_MATCHER.addURI("com.valnorel.android.zoiperbeta.app.provider", CALL_STATS, 17);
        URI_MATCHER.addURI("com.valnorel.android.zoiperbeta.app.provider", ACCOUNT_TABLE, 18);
        URI_MATCHER.addURI("com.valnorel.android.zoiperbeta.app.provider", NETWORK_STATS, 19);
        URI_MATCHER.addURI("com.valnorel.android.zoiperbeta.app.provider", REMOTE_NETWORK_STATS, 23);
        URI_MATCHER.addURI("com.valnorel.android.zoiperbeta.app.provider", CALL_LOG, 20);
        URI_MATCHER.addURI("com.valnorel.android.zoiperbeta.app.provider", CALL_LOG_LIMIT, 21);
        URI_MATCHER.addURI("com.valnorel.android.zoiperbeta.app.provider", CALL_LOG_SINGLE, 22);
        URI_MATCHER.addURI("com.valnorel.android.zoiperbeta.app.provider", NUMBER_PREFIX, 24);
    }

    private static final String TAG = "ValnorelContentProvider";

    /**
     * Single-column projection used wherever only a row's thread id is needed.
     */
    public static final String[] THREAD_ID_COLUMNS = new String[] {
            "thread_id",
    };

    /**
     * Deletes all conversation items of the given thread.
     *
     * @return number of items deleted by this method
     */
    public final int deleteThreadConversations(SQLiteDatabase db, int threadId) {
        String whereClause = "thread_id = ? ";
        String[] whereArgs = new String[]{String.valueOf(threadId)};
        return db.delete("im_conversation", whereClause, whereArgs);
    }

    /**
     * Returns the thread_id of the first im_conversation row matching the raw selection, or 0 when
     * none match; the selection is run without arguments.
     */
    public final int queryThreadId(String selection) {
        ValnorelDatabase valnorelDatabase = ValnorelDatabase.getInstance();
        SQLiteDatabase db = valnorelDatabase.getDatabase();

        Cursor cursor = db.query("im_conversation",
                THREAD_ID_COLUMNS, selection, null, null, null, null);
        int count = cursor.getCount();
        int threadId = 0;
        if (count > 0) {
            cursor.moveToFirst();
            threadId = cursor.getInt(0);
        }
        cursor.close();
        return threadId;
    }

    public final int getThreadIdForMessage(int msgId) {
        // Example: msgId 17 gives the selection _id=17.
        return queryThreadId("_id=" + msgId);
    }

    public final void notifyConversationChanged(int threadId) {
        // Notifies conversationUri/<threadId>, the shape of URI a per-thread query registers for.
        Uri uri = ContentUris.withAppendedId(ConversationColumns.conversationUri, threadId);
        notifyChange2(uri);
    }

    @Override
    public int delete(@NonNull Uri uri, String selection, String[] selectionArgs) {
        ValnorelDatabase valnorelDatabase = ValnorelDatabase.getInstance();
        SQLiteDatabase db = valnorelDatabase.getDatabase();

        int count = 0;
        // Unmatched codes delete nothing and return 0, so no notification is sent.
        switch (URI_MATCHER.match(uri)) {

            case 4:
                // Example: conversations/42 with selection read=1 becomes thread_id = 42 AND
                // read=1.
                selection = buildSelection(uri, "thread_id", selection);
                count = db.delete("im_conversation", selection, selectionArgs);
                break;
            case 11:
                String where = "type=3";
                // The draft type is joined to the caller's selection first, and the thread
                // condition goes in front: thread_id = 42 AND type=3 AND <selection>.
                selection = buildSelection(uri, "thread_id", appendSelection(where, selection));
                count = db.delete("im_conversation", selection, selectionArgs);
                break;
            case 12:
                // Threads with message_count zero or less are removed together with their
                // conversation rows. count adds both, so one thread with three rows contributes 4.
                String query = "message_count<=0";
                Cursor cursor = db.query("im_thread",
                        new String[] { "_id" },
                        query, null, null, null, null);
                int size = cursor.getCount();
                if (size > 0) {
                    cursor.moveToFirst();
                    for (int i = 0; i < size; ++i) {
                        // The cursor already holds the id list, so each id is read before that
                        // thread's rows are deleted.
                        int threadId = cursor.getInt(0);
                        count += db.delete("im_thread", "_id=" + threadId, null);
                        count += deleteThreadConversations(db, threadId);
                        cursor.moveToNext();
                    }
                }
                cursor.close();
                break;
            case 10:
                selection = buildSelection(uri, "_id", selection);
                count = db.delete("im_thread", selection, selectionArgs);
                // The thread id comes from the same last segment used in the selection, so its
                // conversations are removed too and count includes them.
                int threadId = Integer.parseInt(uri.getLastPathSegment());
                count += deleteThreadConversations(db, threadId);
                break;
            case 13:
                // The selection is ignored and both tables are emptied.
                count = db.delete("im_thread", null, null);
                count += db.delete("im_conversation", null, null);
                break;

            case 20:
                count = db.delete("call_log", selection, selectionArgs);
                break;
            case 22:
                selection = buildSelection(uri, "_id", selection);
                count = db.delete("call_log", selection, selectionArgs);
                break;
            default:
                break;
        }
        // The requested URI and the thread list are both notified, for call-log deletions as well.
        if (count > 0) {
            notifyChange2(uri);
            notifyThreadsChanged();
        }
        return count;
    }

    public final void notifyThreadsChanged() {
        // Appends simple to the threads URI, matching the thread-list route's path.
        Uri uri = Uri.withAppendedPath(ThreadColumns.threadsUri, "simple");
        notifyChange2(uri);
    }

    @Override
    public Uri insert(@NonNull Uri uri, ContentValues values) {
        ValnorelDatabase valnorelDatabase = ValnorelDatabase.getInstance();
        SQLiteDatabase db = valnorelDatabase.getDatabase();

        // result stays null for unmatched routes and for a draft that updated an existing row.
        long id = -1;
        Uri result = null;
        switch (URI_MATCHER.match(uri)) {
            case 2:
                // Works as update-or-insert on the thread's type-3 rows. If one exists it is
                // overwritten and the thread's snippet and date are copied from the new values;
                // otherwise a new row is inserted with type 3.
                int threadId = values.getAsInteger("thread_id");
                String selection = "thread_id=" + threadId + " AND type=3";
                Cursor cursor = db.query("im_conversation",
                        THREAD_ID_COLUMNS, selection, null, null, null, null);
                boolean exists = cursor.getCount() > 0;
                cursor.close();
                if (exists) {
                    db.update("im_conversation", values, selection, null);

                    ContentValues baseValues = new ContentValues();
                    baseValues.put("snippet",
                            values.getAsString("snippet"));
                    baseValues.put("date",
                            values.getAsString("date"));
                    // Keeps the thread list showing the draft's snippet and date.
                    db.update("im_thread", baseValues, "_id=" + threadId, null);
                } else {
                    values.put("type", 3);
                    id = db.insert("im_conversation", null, values);
                    result = buildInsertedUri(id, uri);
                }
                notifyThreadsChanged();
                break;

            case 3:
                id = db.insert("im_conversation", null, values);
                result = buildInsertedUri(id, uri);
                notifyThreadsChanged();
                break;

            case 8:
                // Queued messages get type 6, the type the queued query filters on.
                values.put("type", 6);
                id = db.insert("im_conversation", null, values);
                result = buildInsertedUri(id, uri);
                // The new row's id is used to look up its thread, so that thread's conversation
                // URI is notified.
                notifyConversationChanged(getThreadIdForMessage((int) id));
                notifyThreadsChanged();
                break;

            case 5:
                // Inbox rows get type 1, matching the inbox query and update filters.
                values.put("type", 1);
                id = db.insert("im_conversation", null, values);
                result = buildInsertedUri(id, uri);
                notifyConversationChanged(getThreadIdForMessage((int) id));
                notifyThreadsChanged();
                break;

            case 14:

                //check just in case the message is already in db
                String messageToCheck = "error_message = ?";
                // An error whose message text is already stored is not stored twice; the existing
                // row's id is returned. String.valueOf turns a missing message into the text null.
                String[] messageArgs = { String.valueOf(values.getAsString("error_message")) };
                Cursor checkCursor = db.query("im_error",
                        new String[] { "_id" }, messageToCheck, messageArgs, null, null, null);

                if (checkCursor.getCount() > 0) {
                    checkCursor.moveToFirst();
                    id = checkCursor.getInt(0);
                } else {
                    id = db.insert("im_error", null, values);
                }
                checkCursor.close();
                // This result uses the errors URI, not the conversation msgId form.
                result = ContentUris.withAppendedId(ErrorColumns.errorsUri, id);
                notifyThreadsChanged();
                break;

            case 17:
                // Any caller-supplied call_statistics_id is replaced with null before the insert.
                values.putNull("call_statistics_id");
                id = db.insert("call_statistics_table", null, values);
                result = buildInsertedUri(id, uri);
                break;

            case 20:
                id = db.insert("call_log", null, values);
                // Call-log rows get call_log/<id>, and only that URI is notified, not the thread
                // list.
                result = CallLogTable.CALL_LOG_URI.buildUpon().appendPath(String.valueOf(id)).build();
                notifyChange2(result);
                break;
        }
        return result;
    }

    /**
     * Notifies only when at least one row changed.
     */
    public final void notifyUpdated(int count, int threadId) {
        if (count > 0) {
            notifyConversationChanged(threadId);
            notifyThreadsChanged();
        }
    }

    public final void notifyChange2(Uri uri) {
        // getContext is null until the provider is attached, so notifications before that are
        // dropped.
        Context ctx = getContext();
        if (null != ctx) {
            ctx.getContentResolver().notifyChange(uri, null);
        }
    }

    @Override
    public Cursor query(
            @NonNull Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {

        ValnorelDatabase valnorelDatabase = ValnorelDatabase.getInstance();
        SQLiteDatabase db = valnorelDatabase.getDatabase();
        Cursor cursor = null;

        if (LogFlags.isTracingLogging()) {
            Logger.log(TAG, " - query : uri=" + uri
                    + " path=" + uri.getPath()
                    + " match=" + URI_MATCHER.match(uri)
            );
        }

        // Unmatched URIs return a null cursor.
        switch (URI_MATCHER.match(uri)) {
            case 15:
                selection = buildSelection(uri, "_id", selection);
                cursor = db.query("im_error", projection, selection, selectionArgs, null, null, sortOrder);
                break;
            case 1: {
                // Thread-list and per-thread cursors register for changes on the query URI, so
                // notifyThreadsChanged and notifyConversationChanged can refresh them.
                cursor = db.query("im_thread", projection, selection, selectionArgs, null, null, sortOrder);
                Context ctx = getContext();
                if (null != ctx) {
                    cursor.setNotificationUri(ctx.getContentResolver(), uri);
                }
                break;
            }

            case 2:
                // Example: selection read=0 becomes type=3 AND read=0; a null or empty selection
                // leaves just type=3.
                selection = appendSelection("type=3", selection);
                cursor = db.query("im_conversation", projection, selection, selectionArgs, null, null, sortOrder);
                break;

            case 3:
                cursor = db.query("im_conversation", projection, selection, selectionArgs, null, null, sortOrder);
                break;

            case 4: {
                selection = buildSelection(uri, "thread_id", selection);
                cursor = db.query("im_conversation", projection, selection, selectionArgs, null, null, sortOrder);
                Context ctx = getContext();
                if (null != ctx) {
                    cursor.setNotificationUri(ctx.getContentResolver(), uri);
                }
                break;
            }

            case 10:
                selection = buildSelection(uri, "_id", selection);
                cursor = db.query("im_thread", projection, selection, selectionArgs, null, null, sortOrder);
                break;

            case 5:
                selection = appendSelection("type=1", selection);
                cursor = db.query("im_conversation", projection, selection, selectionArgs, null, null, sortOrder);
                break;

            case 6:
                // The undelivered route covers two types, so that condition is parenthesised
                // before the caller's selection is joined.
                selection = appendSelection("(type=5 OR type=6)", selection);
                cursor = db.query("im_conversation", projection, selection, selectionArgs, null, null, sortOrder);
                break;

            case 7:
                selection = buildSelection(uri, "_id", selection);
                cursor = db.query("im_conversation", projection, selection, selectionArgs, null, null, sortOrder);
                break;

            //for getting conversations with status queued
            case 8:
                selection =
                    appendSelection("type=6", selection);
                cursor = db.query("im_conversation",
                    projection, selection, selectionArgs, null, null, sortOrder);
                break;

            //used for searching in messages
            case 16:
                String searchStringParameter = uri.getQueryParameter("pattern");
                // The caller's projection, selection, arguments and sort order are all replaced.
                // Example: pattern hi gives the arguments %hi%, hi% and %hi.
                selection = "message LIKE ? OR message LIKE ? OR message LIKE ?";
                selectionArgs = new String[] { "%" + searchStringParameter + "%",
                        searchStringParameter + "%", "%" + searchStringParameter };
                String[] conversationProjection = { "thread_id", "address",
                        "message", "_id" };
                // Results are grouped by thread, newest first within each thread.
                sortOrder = "thread_id ASC, date DESC";
                cursor = db.query("im_conversation", conversationProjection, selection, selectionArgs, null, null, sortOrder);
                break;

            //used for getting call statistics
            case 17:
                cursor = db.query("call_statistics_table", projection, selection, selectionArgs, null, null, sortOrder);
                break;

            //used for checking accounts
            case 18:
                // ACCOUNT_TABLE serves as both the path segment and the table name.
                cursor = db.query(ACCOUNT_TABLE, projection, selection, selectionArgs, null, null, sortOrder);
                break;

            //used for getting network statistics
            case 19:
                cursor = db.query("network_statistic_table", projection, selection, selectionArgs, null, null, sortOrder);
                break;

            //remote network statistics
            case 23:
                cursor = db.query("remote_network_statistics", projection, selection, selectionArgs, null, null, sortOrder);
                break;

            case 21:
                // Example: call_log/limit/20 queries with LIMIT 20.
                String limit = uri.getLastPathSegment();
                cursor = db.query("call_log", projection, selection, selectionArgs, null, null, sortOrder, limit);
                break;
            case 22:
                selection = buildSelection(uri, "_id", selection);
                cursor = db.query("call_log", projection, selection, selectionArgs, null, null, sortOrder);
                break;
                
            case 24:
                cursor = db.query("number_prefix", projection, selection, selectionArgs, null, null, sortOrder);
                break;
                
            default:
                break;
        }
        return cursor;
    }

    @Override
    public int update(@NonNull Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        ValnorelDatabase valnorelDatabase = ValnorelDatabase.getInstance();
        SQLiteDatabase db = valnorelDatabase.getDatabase();
        int result = 0;
        switch (URI_MATCHER.match(uri)) {
            case 4:
                selection = buildSelection(uri, "thread_id", selection);
                result = db.update("im_conversation", values, selection, selectionArgs);
                // The thread notified is the URI's last segment.
                notifyUpdated(result, Integer.valueOf(uri.getLastPathSegment()));
                break;

            case 7:
                selection = buildSelection(uri, "_id", selection);
                result = db.update("im_conversation", values, selection, selectionArgs);
                // The thread is looked up after the update, using the same _id selection.
                int threadId = queryThreadId(selection);
                notifyUpdated(result, threadId);
                break;

            case 9:
                selection = appendSelection("type=4", selection);
                // The thread id is read before the update, while rows still match type=4; if the
                // new values change the type, the selection would no longer find them afterwards.
                int outgoingThreadId = queryThreadId(selection);
                result = db.update("im_conversation", values, selection, selectionArgs);
                notifyUpdated(result, outgoingThreadId);
                break;

            case 5:
                selection = appendSelection("type=1", selection);
                // Same order as the outbox route, using type=1.
                int inboxThreadId = queryThreadId(selection);
                result = db.update("im_conversation", values, selection, selectionArgs);
                notifyUpdated(result, inboxThreadId);
                break;
            case 20:
                result = db.update("call_log", values, selection, selectionArgs);
                // Call-log updates notify only the requested URI.
                if(result > 0){
                    notifyChange2(uri);
                }
                break;

        }
        return result;
    }

    public final String appendSelection(String typeSelection, String selection) {
        // A null or empty caller selection leaves the fixed condition alone; otherwise the two are
        // joined with AND.
        if (null != selection && !selection.equals("")) {
            typeSelection += " AND " + selection;
        }
        return typeSelection;
    }

    public final String buildSelection(Uri uri, String columnId, String selection) {
        // The last path segment is written into the SQL text as is, not as a bound argument.
        String append = columnId + " = " + uri.getLastPathSegment();
        if (null != selection && !selection.equals("")) {
            append += " AND " + selection;
        }
        return append;
    }

    public final Uri buildInsertedUri(long id, Uri uri) {
        // SQLiteDatabase.insert returns -1 on failure, which ends here in an SQLException, so the
        // caller gets either a msgId URI or an exception.
        if (id > 0) {
            return ConversationColumns.conversationUri.buildUpon().appendPath("msgId")
                    .appendPath(String.valueOf(id)).build();
        }
        throw new SQLException("Problem while inserting into uri: " + uri);
    }

    @Override
    public String getType(@NonNull Uri uri) {
        // No MIME type is reported for any route.
        return null;
    }

    @Override
    public boolean onCreate() {
        // Nothing is set up here; each operation fetches the database from the singleton.
        return true;
    }
}
