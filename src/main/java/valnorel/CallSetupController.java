/*
 * Each notice is posted to the main looper, and the listener is read only when the notice runs. So
 * whichever listener is set at that moment receives it, and one dropped by stop in between
 * receives nothing. Posting works from any thread, including engine callbacks.
 */
package valnorel;

import android.os.Handler;
import android.os.Looper;

/**
 * Passes the engine's video start and stop events on to one listener (the call screen's
 * CallScreenController), on the main thread.
 */
public class CallSetupController {
    public final Handler handler = new Handler(Looper.getMainLooper());
    public DelayedActionListener listener;

    public void setListener(DelayedActionListener listener) {
        this.listener = listener;
    }

    /**
     * Drops the listener; later events are not delivered.
     */
    public void stop() {
        this.listener = null;
    }

    public void notifyVideoStarted() {
        handler.post(new Runnable() {
            @Override
            public void run() {
                // The field is copied once so the null check and the call use the same listener
                // even if stop runs on another thread.
                DelayedActionListener current = listener;
                if (current != null) {
                    current.onVideoStarted();
                }
            }
        });
    }

    public void notifyVideoStopped() {
        handler.post(new Runnable() {
            @Override
            public void run() {
                DelayedActionListener current = listener;
                if (current != null) {
                    current.onVideoStopped();
                }
            }
        });
    }
}
