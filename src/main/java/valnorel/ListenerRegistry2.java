/*
 * Process-wide registry, created lazily by getInstance, that fans app visibility changes out to
 * every registered listener on the caller's thread.
 */
package valnorel;

import java.util.Set;

/**
 * Listeners told when the app's screens come to the front or go to the background.
 */
public class ListenerRegistry2 {
    public static ListenerRegistry2 instance;

    public interface Listener {
        void onAppVisibilityChanged(boolean visible);
    }

    /**
     * A set, so registering the same listener twice keeps one entry and that listener is told
     * once.
     */
    public final Set<Listener> listeners = ConcurrentSets.newConcurrentSet();

    public static synchronized ListenerRegistry2 getInstance() {
        if (instance == null) {
            instance = new ListenerRegistry2();
        }
        return instance;
    }

    public void addListener(Listener listener) {
        // Null is ignored on both add and remove.
        if (listener != null) {
            listeners.add(listener);
        }
    }

    public void removeListener(Listener listener) {
        if (listener != null) {
            listeners.remove(listener);
        }
    }

    public void notifyAppVisibilityChanged(boolean visible) {
        for (Listener listener : listeners) {
            listener.onAppVisibilityChanged(visible);
        }
    }
}
