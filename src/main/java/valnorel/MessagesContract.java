/*
 * Static helpers around the thread table of the app's content provider: the URI and column list
 * used to query threads, and two deletes. Both deletes run synchronously on the caller's thread
 * and call the callback with the removed row count before returning.
 */
package valnorel;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.net.Uri;

import com.valnorel.android.phone.ValnorelApp;

import java.util.Collection;

/**
 * The conversation (thread) list as the messaging screens read it from ValnorelContentProvider,
 * and deleting threads from it.
 */
public final class MessagesContract {

    /**
     * The thread list; the provider queries im_thread here and notifies on this URI.
     */
    public static final Uri THREADS_URI = Uri.withAppendedPath(ThreadColumns.threadsUri, "simple");

    /**
     * Column 0 is the thread id.
     */
    public static final String[] THREADS_PROJECTION = new String[] {
            "_id", "recipient", "snippet", "date", "read", "message_count", "missed_message_count",
            "account_id", "last_user_id", "contact_id"
    };

    /**
     * Told how many rows a delete removed, with the token it was started with.
     */
    public interface ThreadActionCallback {
        void onDeleteComplete(int token, int result);
    }

    private MessagesContract() {
    }

    /**
     * Deletes every thread and all of their messages.
     */
    public static void startDelete(ThreadActionCallback callback, int token) {
        ContentResolver resolver = ValnorelApp.getInstance().getContentResolver();
        // With no selection, the provider removes every row under the threads URI. The token is
        // handed back untouched, so the caller can tell which request finished.
        int result = resolver.delete(ThreadColumns.threadsUri, null, null);
        callback.onDeleteComplete(token, result);
    }

    /**
     * Deletes the given threads and their messages, one thread at a time.
     */
    public static void startDelete(ThreadActionCallback callback, int token, Collection<Long> threadIds) {
        ContentResolver resolver = ValnorelApp.getInstance().getContentResolver();
        int result = 0;
        // Each id gets its own URI and delete, and the counts are summed, so an id already gone
        // adds zero. An empty collection calls back with 0.
        for (Long threadId : threadIds) {
            Uri uri = ContentUris.withAppendedId(ThreadColumns.threadsUri, threadId);
            result += resolver.delete(uri, null, null);
        }
        callback.onDeleteComplete(token, result);
    }
}
