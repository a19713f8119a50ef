/*
 * Writes each message straight to Logcat at debug level. Nothing is kept, so export returns null.
 */
package valnorel;

import android.util.Log;

public class DebugLogger implements Logger3 {
    @Override
    public synchronized void log(final String tag, final String msg) {
        Log.d(tag, msg);
    }

    @Override
    public String export() throws ExportException {

        return null;
    }
}
