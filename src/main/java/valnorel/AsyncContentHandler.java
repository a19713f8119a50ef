/*
 * Wraps each query's caller cookie with its projection in a QueryToken, so that a null result can
 * later be replaced by an empty cursor with the same columns. startQuery does the wrapping.
 * onQueryComplete unwraps the token, forwards the original cookie to the base class, and then
 * passes the result to the subclass hook onQueryResult.
 */
package valnorel;

import android.content.AsyncQueryHandler;
import android.content.ContentResolver;
import android.database.Cursor;
import android.net.Uri;

public abstract class AsyncContentHandler extends AsyncQueryHandler {

    public static class QueryToken {
        public final Object cookie;
        public final String[] projection;

        /**
         * The third argument is ignored; it only selects this overload.
         */
        public QueryToken(Object obj, String[] strArr, ReportConstantsK reportConstantsK) {
            this(obj, strArr);
        }

        public QueryToken(Object obj, String[] strArr) {
            this.cookie = obj;
            this.projection = strArr;
        }
    }

    public AsyncContentHandler(ContentResolver contentResolver) {
        super(contentResolver);
    }

    @Override // android.content.AsyncQueryHandler
    public void onQueryComplete(int i, Object obj, Cursor cursor) {
        // The cast holds because the overridden startQuery below wraps every cookie in a
        // QueryToken before the query is started.
        QueryToken queryToken = (QueryToken) obj;
        super.onQueryComplete(i, queryToken.cookie, cursor);
        // Hand subclasses an empty cursor with the requested columns instead of null
        if (cursor == null) {
            cursor = new EmptyCursor(queryToken.projection);
        }
        onQueryResult(i, queryToken.cookie, cursor);
    }

    @Override // android.content.AsyncQueryHandler
    public void startQuery(int i, Object obj, Uri uri, String[] strArr, String str, String[] strArr2, String str2) {
        super.startQuery(i, new QueryToken(obj, strArr, null), uri, strArr, str, strArr2, str2);
    }

    public abstract void onQueryResult(int i, Object obj, Cursor cursor);
}
