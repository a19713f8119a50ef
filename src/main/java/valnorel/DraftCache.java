/*
 * Tracks which conversation thread ids currently have a draft, as a set of ids read from the draft
 * folder's content query, and tells registered listeners whenever an id enters or leaves that set.
 * A single shared instance is built lazily, and its constructor starts a low-priority background
 * reload at once, so the set may be empty until that query ends. Callers can also flip one thread
 * directly with updateThread. Three separate locks guard the listener set, the id set and the
 * enabled flag.
 */
package valnorel;

import android.database.Cursor;

import com.valnorel.android.phone.ValnorelApp;

import java.util.HashSet;
import java.util.Set;

public class DraftCache {
    /**
     * A single column, read by index 0 in reloadThreadIds.
     */
    public static final String[] PROJECTION = new String[]{
            "thread_id"
    };
    public final HashSet<ThreadDraftListener> listeners = new HashSet<>(1);
    public final Object listenersLock = new Object();
    public final Object threadIdsLock = new Object();
    public final Object enabledLock = new Object();

    /**
     * Each reload replaces this set as a whole rather than editing it, so readers must go through
     * threadIdsLock to see the current set.
     */
    public HashSet<Long> threadIds = new HashSet<>(4);
    public boolean enabled;

    public static DraftCache instance;


    public static void ensureInstance() {
        if (instance == null) {
            instance = new DraftCache();
        }
    }

    public static DraftCache getInstance() {
        if (instance == null) {
            ensureInstance();
        }
        return instance;
    }

    public boolean containsThread(final long threadId) {
        synchronized(threadIdsLock) {
            return threadIds.contains(threadId);
        }
    }

    public void removeListener(ThreadDraftListener listener) {
        synchronized(listenersLock) {
            listeners.remove(listener);
        }
    }

    public void setEnabled(boolean enabled) {
        synchronized(enabledLock) {
            this.enabled = enabled;
        }
    }

    public void updateThread(final long threadId, final boolean isDraft) {
        // Ids of zero or below are ignored and nobody is notified.
        if(threadId<=0) return;
        final boolean changed;
        synchronized(threadIdsLock) {
            // add and remove report whether the set really changed, so marking a thread that
            // already has a draft, or clearing one that has none, notifies nobody.
            changed = isDraft ? threadIds.add(threadId) : threadIds.remove(threadId);
        }
        if(changed) {
            // Callbacks run on the caller's thread while listenersLock is held and the set is
            // being iterated, so a listener must not add or remove listeners from inside its
            // callback.
            synchronized(listenersLock) {
                for(ThreadDraftListener listener : listeners) {
                    listener.onThreadDraftChanged(threadId, isDraft);
                }
            }
        }
    }

    public DraftCache() {
        // Starts the first reload in the background, and the set stays empty until it finishes.
        refresh();
    }

    public boolean isEnabled() {
        synchronized(enabledLock) {
            return enabled;
        }
    }

    public final void reloadThreadIds() {
        final HashSet<Long> newThreadIds = new HashSet<>();
        Cursor cursor = ValnorelApp.getContext().getContentResolver()
                .query(ConversationColumns.DraftColumns.draftFolderUri, PROJECTION, null, null, null);
        // A null cursor leaves the new set empty, so every previously known id is then reported as
        // removed.
        if (cursor != null) {
            try {
                if (cursor.moveToFirst()) {
                    while (!cursor.isAfterLast()) {
                        newThreadIds.add(cursor.getLong(0));
                        cursor.moveToNext();
                    }
                }
            } finally {
                cursor.close();
            }
        }
        final Set<Long> added;
        final Set<Long> removed;
        synchronized(threadIdsLock) {
            final Set<Long> old = threadIds;
            // The swap happens even when nobody listens, so containsThread sees the fresh set
            // either way.
            threadIds = newThreadIds;

            // no listeners to notify, so the diff is not needed
            synchronized(listenersLock) {
                // Here listenersLock is taken inside threadIdsLock; the other methods take it only
                // after releasing threadIdsLock, never the reverse.
                if(listeners.size() < 1) return;
            }
            // Example: old {3, 7} and new {7, 9} give added {9} and removed {3}, so each listener
            // gets (9, true) and then (3, false).
            added = new HashSet<Long>(newThreadIds);
            added.removeAll(old);
            removed = new HashSet<Long>(old);
            removed.removeAll(newThreadIds);
        }
        synchronized(listenersLock) {
            // These callbacks arrive on the refresh thread, not on the thread that called refresh.
            for(ThreadDraftListener listener : listeners)  {
                for(Long added_thread : added) {
                    listener.onThreadDraftChanged(added_thread.longValue(), true);
                }
                for(Long removed_thread : removed) {
                    listener.onThreadDraftChanged(removed_thread.longValue(), false);
                }
            }
        }
    }

    public void refresh() {
        // Each call starts its own thread, so overlapping reloads can finish in any order and the
        // last one to swap the set wins.
        final Thread thread = new Thread(() -> reloadThreadIds(), "DraftCache.refresh");
        thread.setPriority(Thread.MIN_PRIORITY);
        thread.start();
    }

    public void addListener(ThreadDraftListener listener) {
        synchronized(listenersLock) {
            listeners.add(listener);
        }
    }

    public interface ThreadDraftListener {
        void onThreadDraftChanged(long threadId, boolean hasDraft);
    }
}
