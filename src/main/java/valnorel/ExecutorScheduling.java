/*
 * Static pass-throughs to the scheduling methods of Guava's ListeningScheduledExecutorService.
 * Each returns the executor's future typed as a raw ScheduledFuture, so callers lose the
 * listenable type and the generic result type.
 */
package valnorel;

import com.google.common.util.concurrent.ListeningScheduledExecutorService;

import java.util.concurrent.Callable;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

public final class ExecutorScheduling {
    public static ScheduledFuture scheduleRunnable(ListeningScheduledExecutorService listeningScheduledExecutorService, Runnable command, long delay, TimeUnit unit) {
        return listeningScheduledExecutorService.schedule(command, delay, unit);
    }

    /**
     * The value returned by the callable can be read from the returned future.
     */
    public static ScheduledFuture scheduleCallable(ListeningScheduledExecutorService listeningScheduledExecutorService, Callable callable, long delay, TimeUnit unit) {
        return listeningScheduledExecutorService.schedule(callable, delay, unit);
    }

    /**
     * Fixed rate counts the period between start times, so a slow run can make the next start late
     * but not shift the schedule.
     */
    public static ScheduledFuture scheduleAtFixedRateRunnable(ListeningScheduledExecutorService listeningScheduledExecutorService, Runnable command, long initialDelay, long period, TimeUnit unit) {
        return listeningScheduledExecutorService.scheduleAtFixedRate(command, initialDelay, period, unit);
    }

    /**
     * Fixed delay counts from the end of one run to the start of the next.
     */
    public static ScheduledFuture scheduleWithFixedDelayRunnable(ListeningScheduledExecutorService listeningScheduledExecutorService, Runnable command, long initialDelay, long delay, TimeUnit unit) {
        return listeningScheduledExecutorService.scheduleWithFixedDelay(command, initialDelay, delay, unit);
    }
}
