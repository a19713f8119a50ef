/*
 * Calls the service's h0 repeatedly on a dedicated thread, pausing delay milliseconds between
 * calls. The screen receiver sets the pause to 200 while the screen is on and 1000 after it turns
 * off. Devices for which DeviceInfo2.isSamsung is true on API 21 or 22 use a sleep-based loop that
 * moves to a new thread every 1000 passes; all others use a wait-based loop. start registers the
 * receiver and starts the thread. stop unregisters the receiver and clears isRunning, which each
 * loop checks at the top of every pass.
 */
package valnorel;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.valnorel.android.phone.ValnorelApp;

public class PollEventsThread implements Runnable {

    public final ContactServices service;
    /**
     * Volatile because the receiver writes it on the main thread while the poll thread reads it.
     */
    public volatile long delay = 200;

    public boolean useSleepLoop = false;

    public volatile boolean isRunning;
    public Thread thread;
    public ScreenStateReceiver screenReceiver;

    public PollEventsThread(ContactServices services) {
        this.service = services;
        isRunning = true;

        thread = new Thread(this, "PollEventsThread");

        if (DeviceInfo2.isSamsung()) {
            int sdkInt = Build.VERSION.SDK_INT;
            if (sdkInt == 22 || sdkInt == 21) {
                useSleepLoop = true;
            }
        }
    }

    public static void setDelay(PollEventsThread pollEventsThread, long delay) {
        pollEventsThread.delay = delay;
    }

    @Override
    public void run() {
        if  (useSleepLoop) {
            runSleepLoop();
        } else {
            runWaitLoop();
        }
    }

    public void start() {
        Context context = ValnorelApp.getInstance();
        IntentFilter filter = new IntentFilter(Intent.ACTION_SCREEN_OFF);
        filter.addAction(Intent.ACTION_SCREEN_ON);
        context.registerReceiver(screenReceiver = new ScreenStateReceiver(),  filter);
        thread.start();
    }

    public void stop() {
        synchronized(this) {
            // A second stop finds the receiver already gone, which the context would refuse.
            if (screenReceiver != null) {
                ValnorelApp.getInstance().unregisterReceiver(screenReceiver);
                screenReceiver = null;
            }
            isRunning = false;
        }
    }

    /**
     * wait releases the monitor during the pause, so stop can run then. stop does not notify, so
     * the loop exits only after the current wait times out, at most delay later.
     */
    public final void runWaitLoop() {
        while (true) {
            synchronized (this) {
                if (!isRunning) {
                    break;
                }
                try {
                    service.h0();
                } catch (RegistrationException e) {
                    // poll errors are ignored
                }
                try {
                    wait(delay);
                } catch (InterruptedException e) {
                    isRunning = false;
                    break;
                }
            }
        }
    }

    /**
     * Thread.sleep keeps the monitor, so stop blocks until the current pass ends. At 200 ms per
     * pause the handover comes after roughly 200 seconds, and at 1000 ms after roughly 1000, plus
     * the time h0 takes.
     */
    public final void runSleepLoop() {
        int restartCounter = 0;

        while (true) {
            synchronized (this) {
                if (!isRunning) {
                    break;
                }
                try {
                    service.h0();
                } catch (RegistrationException e) {
                    // poll errors are ignored
                }

                try {
                    Thread.sleep(delay);
                } catch (InterruptedException e) {
                    isRunning = false;
                    break;
                }

                // hand the loop over to a fresh thread after 1000 iterations
                if (++restartCounter >= 1000) {
                    restartThread();
                    break;
                }
            }
        }
    }

    /**
     * The new thread runs run again with a fresh counter. It blocks on the monitor until the old
     * thread leaves its synchronized block after restartThread returns.
     */
    public final void restartThread() {
        thread = new Thread(this, "PollEventsThread");
        thread.start();
    }

    public class ScreenStateReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (action == null) {
                return;
            }
            if (action.equals(Intent.ACTION_SCREEN_OFF)) {
                setDelay(PollEventsThread.this, 1000L);
            } else if (action.equals(Intent.ACTION_SCREEN_ON)) {
                setDelay(PollEventsThread.this, 200);
            }
        }
    }
}
