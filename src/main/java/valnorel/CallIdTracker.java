package valnorel;

import java.util.Set;

/**
 * Ids of the calls placed as video calls. A call is tracked from its creation until it is
 * released or disconnected, so the ringing state can tell that a new call wants video.
 */
public final class CallIdTracker {
    public static final Set<String> trackedIds = ConcurrentSets.newConcurrentSet();

    public static void track(String callId) {
        if (callId != null) {
            trackedIds.add(callId);
        }
    }

    public static boolean isTracked(String callId) {
        return callId != null && trackedIds.contains(callId);
    }

    public static void untrack(String callId) {
        if (callId != null) {
            trackedIds.remove(callId);
        }
    }
}
