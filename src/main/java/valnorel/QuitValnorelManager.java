/*
 * Schedules a delayed stop of PollEventsService from a single shared manager. startQuitThread
 * cancels any earlier QuitThread and starts a new one. That thread waits through ten 500 ms
 * sleeps, about five seconds, then stops the service if it still exists and the thread was not
 * cancelled. stop cancels the pending thread; PhoneUtils.exitApp and stopQuitThread make these two
 * calls.
 */
package valnorel;

import android.content.Context;
import android.content.Intent;

import com.valnorel.android.phone.PollEventsService;

public class QuitValnorelManager {

    public static final QuitValnorelManager INSTANCE = new QuitValnorelManager();
    public QuitThread quitThread;
    /**
     * Set true by startQuitThread and false only by stop when a thread was pending; it stays true
     * after a thread finishes on its own.
     */
    public volatile boolean isStarted = false;

    public static QuitValnorelManager getInstance() {
        QuitValnorelManager quitValnorelManager;
        synchronized (INSTANCE) {
            quitValnorelManager = INSTANCE;
        }
        return quitValnorelManager;
    }

    public void setStarted(boolean isStarted) {
        this.isStarted = isStarted;
    }

    public synchronized void startQuitThread(Context context) {
        if (LogFlags.isDebugLogging()) {
            Logger.log("QuitValnorelStopService", "Start quit Valnorel thread");
        }

        if (quitThread != null) {
            quitThread.cancel();
            quitThread = null;
        }
        quitThread = new QuitThread(context);
        quitThread.start();
        setStarted(true);
    }

    public boolean isStarted() {
        return isStarted;
    }

    public synchronized void stop() {
        if (LogFlags.isDebugLogging()) {
            Logger.log("QuitValnorelStopService", "Stop quit Valnorel thread");
        }
        if (quitThread != null) {
            quitThread.cancel();
            quitThread = null;
            setStarted(false);
        }
    }

    public class QuitThread extends Thread {

        public Context context;
        public volatile boolean cancelled = false;

        public QuitThread(Context context) {
            this.context = context;
        }

        @Override
        public void run() {
            int counter = 0;
            // Cancellation is checked between sleeps, so it takes effect within about 500 ms. An
            // interrupt is only logged and still counts as one pass.
            while (counter < 10 && !cancelled) {
                if (LogFlags.isDebugLogging()) {
                    Logger.log("QuitValnorelStopService", "QuitThread wait for 500");
                }
                try {
                    sleep(500);
                } catch (InterruptedException e) {
                    PhoneUtils.handleException("QuitValnorelStopService", e);
                }
                counter++;
            }

            // Checked again after the loop, so a cancel during the last sleep still prevents the
            // stop.
            if (!cancelled) {
                Logger.log("QuitValnorelStopService", "Stop PollEventsService");
                Intent pollServiceIntents = new Intent(context, PollEventsService.class);
                if (PollEventsService.hasInstance()) {
                    context.stopService(pollServiceIntents);
                }
            }
        }

        public void cancel() {
            cancelled = true;
        }
    }
}
