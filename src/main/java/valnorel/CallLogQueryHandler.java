/*
 * Builds call-log queries, starts them through AsyncContentHandler and routes finished cursors to
 * a weakly held listener. Each queryBy call cancels tokens 54 and 55, registers a fresh random
 * token in pendingTokens, and builds a QueryRequest with filters, a row limit in the URI and
 * newest-first order. onQueryResult accepts only pending tokens or the fixed token 59 used for
 * unread missed calls, and decides who closes the cursor. Marking calls seen or read runs as
 * asynchronous updates under their own fixed tokens.
 */
package valnorel;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.text.TextUtils;

import java.lang.ref.WeakReference;
import java.util.HashSet;
import java.util.Random;
import java.util.Set;

/**
 * Asynchronous call log query handler that notifies a listener when results are ready.
 */
public class CallLogQueryHandler extends AsyncContentHandler {
    /**
     * Weak, so the handler does not keep the listener alive; once it is collected, results are
     * closed unread.
     */
    public final WeakReference<QueryListener> listenerRef;
    public final int limit;
    /**
     * Tokens of started queries not yet answered. Every add and remove happens while holding this
     * handler's monitor.
     */
    public Set<Integer> pendingTokens = new HashSet<>();

    public interface QueryListener {
        void onCursorLoaded(Cursor cursor);

        boolean onCursorHandled(Cursor cursor);
    }

    public class QueryRequest {
        public StringBuilder selection;
        public int token;
        public String[] projection;
        public String sortOrder;
        public String selectionArgs = "";
        public Uri uri;

        /**
         * Each filter is added only when its argument is set: a non-null number, a type above -1,
         * a positive before. The args are packed into one comma-separated string that startRequest
         * splits. For type 3 and before 1000 the selection is "(type = ?) AND (date > ?)" and the
         * args are "3,1000".
         */
        public QueryRequest(int type, long before, String typeKey, String dateKey, String number) {
            this.selection = new StringBuilder();
            if (number != null) {
                if (this.selection.length() > 0) {
                    this.selection.append(" AND ");
                }
                this.selection.append(String.format("(%s = ?)", "number"));
                this.selectionArgs += number;
                this.selection.append(" AND ");
                // Also drops rows whose number equals their own caller_id; under SQL rules a NULL
                // caller_id fails this test too.
                this.selection.append(String.format("(%s <> %s)", "number", "caller_id"));
            }
            if (type > -1) {
                if (this.selection.length() > 0) {
                    this.selection.append(" AND ");
                }
                this.selection.append(String.format("(%s = ?)", typeKey));
                this.selectionArgs += Integer.toString(type);
            }
            if (before > 0) {
                if (this.selection.length() > 0) {
                    this.selection.append(" AND ");
                }
                this.selection.append(String.format("(%s > ?)", dateKey));
                if (!TextUtils.isEmpty(this.selectionArgs)) {
                    this.selectionArgs += ",";
                }
                this.selectionArgs += Long.toString(before);
            }
        }
    }

    public CallLogQueryHandler(Context context, QueryListener listener) {
        this(context, listener, -1);
    }

    public CallLogQueryHandler(Context context, QueryListener listener, int limit) {
        super(context.getContentResolver());
        this.listenerRef = new WeakReference<>(listener);
        this.limit = limit;
    }

    @Override
    public void onQueryResult(int token, Object cookie, Cursor cursor) {
        synchronized (this) {
            // Token 59 is always accepted because queryUnreadMissed does not register it; other
            // tokens count only while pending.
            if (this.pendingTokens.contains(Integer.valueOf(token)) || token == 59) {
                Cursor cursorToClose = cursor;
                try {
                    if (token == 59) {
                        // The finally closes this cursor right after onCursorLoaded returns, so
                        // the listener must read it during the call.
                        deliverResult(cursor);
                    } else if (cursor == null) {
                        // A null result returns early, and its token stays in pendingTokens.
                        return;
                    } else {
                        // A listener that accepts the cursor takes ownership of it.
                        if (offerResult(cursor)) {
                            cursorToClose = null;
                        }
                        this.pendingTokens.remove(Integer.valueOf(token));
                    }
                } finally {
                    if (cursorToClose != null) {
                        cursorToClose.close();
                    }
                }
            }
        }
    }

    public void queryByNumber(String number) {
        cancelPendingQueries();
        // A limit of -1, the two-argument constructor's default, means 1000 rows. The token is
        // registered before the query starts, so even a fast result is recognised as pending.
        startRequest(buildRequest(-1, 0, this.limit == -1 ? 1000 : this.limit, acquireToken(), number));
    }

    public void queryByTypeAndDate(int type, long date) {
        cancelPendingQueries();
        startRequest(buildRequest(type, date, this.limit == -1 ? 1000 : this.limit, acquireToken(), null));
    }

    public void markAllAsSeen() {
        ContentValues values = new ContentValues(1);
        values.put("is_new", "0");
        startUpdate(55, null, CallLogTable.CALL_LOG_URI, values, "is_new = 1", null);
    }

    public void markAllAsRead() {
        ContentValues values = new ContentValues(1);
        values.put("is_read", "1");
        startUpdate(57, null, CallLogTable.CALL_LOG_URI, values, buildUnreadSelection(), null);
    }

    public void queryUnreadMissed() {
        startQuery(59, null, limitUri(1000), null, buildUnreadSelection(), null, null);
    }

    /**
     * Yields "is_new = 1  AND type = 3": unseen calls of type 3, the type CallTypeLabels labels as
     * missed.
     */
    public String buildUnreadSelection() {
        StringBuilder builder = new StringBuilder();
        builder.append("is_new");
        builder.append(" = 1 ");
        builder.append(" AND ");
        builder.append("type");
        builder.append(" = ");
        builder.append(3);
        return builder.toString();
    }

    /**
     * Picks a random value from 0 to 999999 and retries recursively until it is not pending; it is
     * called from acquireToken, which holds the monitor.
     */
    public final int generateUniqueToken() {
        int candidate = new Random().nextInt(1000000);
        return this.pendingTokens.contains(Integer.valueOf(candidate)) ? generateUniqueToken() : candidate;
    }

    public final synchronized int acquireToken() {
        int token;
        token = generateUniqueToken();
        this.pendingTokens.add(Integer.valueOf(token));
        return token;
    }

    public final void cancelPendingQueries() {
        // Cancels operations started with tokens 54 and 55; 55 is also the token markAllAsSeen
        // uses.
        cancelOperation(54);
        cancelOperation(55);
    }

    public final void deliverResult(Cursor cursor) {
        QueryListener listener = this.listenerRef.get();
        if (listener != null) {
            listener.onCursorLoaded(cursor);
        }
    }

    /**
     * False when the listener has been collected or declines; onQueryResult then closes the
     * cursor.
     */
    public final boolean offerResult(Cursor cursor) {
        QueryListener listener = this.listenerRef.get();
        return listener != null && listener.onCursorHandled(cursor);
    }

    public Uri limitUri(int limit) {
        // For limit 50 this yields the call-log URI followed by /limit/50.
        return CallLogTable.CALL_LOG_URI.buildUpon().appendPath("limit").appendPath(Integer.toString(limit)).build();
    }

    public final QueryRequest buildRequest(int type, long date, int limit, int token, String number) {
        QueryRequest queryBuilder = new QueryRequest(type, date, "type", "date", number);
        queryBuilder.uri = limitUri(limit);
        queryBuilder.token = token;
        queryBuilder.projection = CallLogColumns.PROJECTION;
        queryBuilder.sortOrder = "date DESC";
        return queryBuilder;
    }

    public final void startRequest(QueryRequest builder) {
        // An empty selection or argument string is passed as null rather than as an empty value.
        String queryArgs = builder.selection.length() > 0 ? builder.selection.toString() : null;
        startQuery(builder.token, null, builder.uri, builder.projection, queryArgs, !TextUtils.isEmpty(builder.selectionArgs) ? builder.selectionArgs.split(",") : null, builder.sortOrder);
    }
}
