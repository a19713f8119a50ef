// Stand-in for androidx.enterprise:enterprise-feedback's KeyedAppStatesReporter (not served).
// There is no management agent on this host: reported states are kept in this process, latest per
// key, where a test can read them (getReportedStates).
package androidx.enterprise.feedback;

import android.content.Context;

import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class KeyedAppStatesReporter {
    private static final Map<String, KeyedAppState> REPORTED = new LinkedHashMap<>();

    public static KeyedAppStatesReporter create(Context context) {
        return new KeyedAppStatesReporter();
    }

    public void setStates(Collection<KeyedAppState> states, KeyedAppStatesCallback callback) {
        store(states, callback);
    }

    public void setStatesImmediate(Collection<KeyedAppState> states, KeyedAppStatesCallback callback) {
        store(states, callback);
    }

    public static synchronized List<KeyedAppState> getReportedStates() {
        return new ArrayList<>(REPORTED.values());
    }

    /**
     * Both setters report success before returning; the library passes the states on to management
     * apps instead.
     */
    private static void store(Collection<KeyedAppState> states, KeyedAppStatesCallback callback) {
        synchronized (KeyedAppStatesReporter.class) {
            for (KeyedAppState state : states) {
                REPORTED.put(state.getKey(), state);
            }
        }
        if (callback != null) {
            callback.onResult(KeyedAppStatesCallback.STATUS_SUCCESS, null);
        }
    }
}
