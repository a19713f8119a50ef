/*
 * Runs a task repeatedly on this handler's thread at a fixed interval measured in uptime
 * milliseconds. start resets the base time and ticks at once. Each tick posts the next one at the
 * first interval step past the current time, then runs the task, so ticks missed during a slow
 * task are skipped rather than run in a burst. stop cancels the pending tick and blocks further
 * ticks.
 */
package valnorel;

import android.os.Handler;
import android.os.SystemClock;

public class IntervalTimer extends Handler {
    public long interval;
    public Runnable task;
    public Runnable tickTask;
    public long nextTickTime;
    public boolean running;

    public class TickTask implements Runnable {
        public TickTask() {
        }

        @Override
        public void run() {
            IntervalTimer.this.tick();
        }
    }

    public IntervalTimer(Runnable task) {
        this.interval = 0L;
        this.nextTickTime = 0L;
        this.running = false;
        Preconditions2.checkNotNull(task);
        this.task = task;
        this.tickTask = new TickTask();
    }

    public final void tick() {
        if (!running) {
            return;
        }

        long currentTime = SystemClock.uptimeMillis();
        long nextTickTime = this.nextTickTime;
        long interval = this.interval;

        // Skip ahead to the first tick time that lies after the current time
        do {
            // With next at 1000, an interval of 300 and now at 1650, the loop steps through 1300
            // and 1600 and stops at 1900.
            nextTickTime += interval;
            interval = this.interval;
        } while (currentTime >= nextTickTime);

        // The next tick is posted before the task runs, so a stop called from inside the task
        // still cancels it.
        postAtTime(tickTask, nextTickTime);
        this.nextTickTime = nextTickTime;
        task.run();
    }

    public boolean start(long interval) {
        // A non-positive interval is refused, which also keeps the skip-ahead loop in tick finite.
        if (interval <= 0L) {
            return false;
        } else {
            // Stopping first removes any pending tick, so only one chain of ticks is ever
            // scheduled.
            stop();
            this.interval = interval;
            this.nextTickTime = SystemClock.uptimeMillis();
            this.running = true;
            tick();
            return true;
        }
    }

    public void stop() {
        removeCallbacks(tickTask);
        this.running = false;
    }
}
