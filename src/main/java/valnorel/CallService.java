/*
 * A single shared instance owns the receivers, which exist only between start and stop; isRunning
 * reports that window by checking the call state receiver alone. The recording id set is a
 * concurrent set that other classes read and change through getRecordingIds. Stop empties it, so
 * no call stays marked as recorded after the engine stops.
 */
package valnorel;

import android.content.Context;

import com.valnorel.android.incallui.external.CallStateChangedReceiver;
import com.valnorel.android.phone.recording.CallRecordingReceiver;

import java.util.Set;

/**
 * Call side of the running engine. While the engine runs it keeps the receivers of the engine's
 * app-local call broadcasts registered (call state changes and the call recording requests) and
 * holds the ids of the calls that are being recorded.
 */
public class CallService {
    public static CallService instance;

    public final Set<Long> recordingIds = ConcurrentSets.newConcurrentSet();
    public CallStateChangedReceiver callStateReceiver;
    public CallRecordingReceiver recordingReceiver;

    public static synchronized CallService getInstance() {
        if (instance == null) {
            instance = new CallService();
        }
        return instance;
    }

    /**
     * Registers the receivers; a second start while running changes nothing.
     */
    public synchronized void start(Context context) {
        // Each receiver is created only if absent, so a repeated start keeps the existing
        // registrations.
        if (callStateReceiver == null) {
            callStateReceiver = new CallStateChangedReceiver(context);
        }
        if (recordingReceiver == null) {
            recordingReceiver = new CallRecordingReceiver(context);
        }
    }

    /**
     * Each receiver is torn down before its field is cleared, so the next start creates fresh
     * ones.
     */
    public synchronized void stop() {
        if (callStateReceiver != null) {
            callStateReceiver.tearDown();
            callStateReceiver = null;
        }
        if (recordingReceiver != null) {
            recordingReceiver.tearDown();
            recordingReceiver = null;
        }
        recordingIds.clear();
    }

    public boolean isRunning() {
        return callStateReceiver != null;
    }

    public Set<Long> getRecordingIds() {
        return recordingIds;
    }
}
