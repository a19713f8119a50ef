/*
 * Process-wide registry of VideoCall objects keyed by call id, created lazily through
 * double-checked locking on lock. ConcurrentHashMap lets threads add and remove calls while others
 * iterate.
 */
package valnorel;

import java.util.Collection;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class VideoCallList
{
    public Map<Long, VideoCall> calls;

    public static VideoCallList instance = null;
    public static final Object lock = new Object();

    public VideoCallList() {
        calls = new ConcurrentHashMap<Long, VideoCall>();
    }

    public static VideoCallList getInstance() {
        if (instance == null) {
            synchronized (lock) {
                if (instance == null) {
                    instance = new VideoCallList();
                }
            }
        }
        return instance;
    }

    /**
     * Returns the map's live values view, not a copy; iterating it does not throw on concurrent
     * changes.
     */
    public Collection<VideoCall> getCalls() {
        return calls.values();
    }

    public void removeCall(VideoCall call) {

        if ( call == null)
            return;
        this.calls.remove( call.callId);
    }

    /**
     * Creates a call only when its id is absent and then returns the mapped entry, so repeated ids
     * share one VideoCall.
     */
    public VideoCall getOrCreateCall( long callId) {

        if ( !calls.containsKey( callId)) {
            if (LogFlags.isTracingLogging())
                Logger.log("VideoCallList"," getOrCreateCallById: adding call "+callId);

            VideoCall call = new VideoCall();
            call.callId = callId;
            calls.put( callId, call);
        }
        return calls.get( callId);
    }

    public VideoCall getCall( long callId) {
        return calls.get( callId);
    }
}
