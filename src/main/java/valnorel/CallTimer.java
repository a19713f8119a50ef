/*
 * Records the wall-clock and elapsed-realtime start times once; later initialize calls keep the
 * first values, and both getters return 0 until initialized.
 */
package valnorel;

import android.os.SystemClock;

public class CallTimer {

    public boolean initialized = false;
    public long time = 0;
    public long elapsedRealtimeBase = 0;

    public long getTime() {
        return time;
    }

    public void initialize() {
        if (!initialized) {
            time = System.currentTimeMillis();
            elapsedRealtimeBase = SystemClock.elapsedRealtime();
            initialized = true;
        }
    }

    public long getElapsedRealtime() {
        return elapsedRealtimeBase;
    }
}
