/*
 * Runs a task once after a delay. schedule records when the task is due and arms either an exact
 * alarm listener (API 24 and up) or a delayed runnable on the main-thread handler, keeping it in
 * pending so cancel can disarm it. When it goes off, fire drops the task's bookkeeping, reports
 * how late it ran to the flow last returned by wakeupsFlow, and passes the task to the executor.
 * All of these share pending, dueAt and wakeups under the object's lock.
 */
package com.valnorel.android.phone;

import android.app.AlarmManager;
import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Executor;

import kotlinx.coroutines.flow.Flow;
import kotlinx.coroutines.flow.MutableStateFlow;
import kotlinx.coroutines.flow.StateFlowKt;
import valnorel.DelayEvent;

/**
 * Runs a task once after a delay, waking the device if it sleeps (an elapsed-realtime wakeup
 * alarm), and hands the task to the given executor. Used for the SIP keep-alive.
 */
public class VoipWakeupTimer {
    private static final String TAG = "VoipWakeupTimer";

    private final Context context;
    private final Executor executor;
    /**
     * Alarm callbacks and delayed runnables both arrive on the main thread through this handler;
     * fire then moves the work to the executor.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Maps each task to what was armed for it, an alarm listener or a delayed runnable, so cancel
     * can disarm the right kind.
     */
    private final Map<Runnable, Object> pending = new HashMap<>();
    // Elapsed-realtime moment each pending task is due, to measure how late its wakeup came.
    private final Map<Runnable, Long> dueAt = new HashMap<>();
    private MutableStateFlow<DelayEvent> wakeups = null;

    public VoipWakeupTimer(Context context, Executor executor) {
        this.context = context.getApplicationContext();
        this.executor = executor;
    }

    /**
     * Schedules task to run once after delayMs; a task already scheduled is rescheduled.
     */
    public synchronized void schedule(long delayMs, final Runnable task) {
        // Cancelling first keeps at most one armed entry per task, so scheduling a task that is
        // already pending moves its due time instead of adding a second run.
        cancel(task);
        long triggerAt = SystemClock.elapsedRealtime() + delayMs;
        dueAt.put(task, triggerAt);
        if (Build.VERSION.SDK_INT >= 24) {
            AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
            AlarmManager.OnAlarmListener listener = () -> fire(task);
            // TAG labels the alarm, and the listener is called back through the main-thread
            // handler.
            alarmManager.setExact(AlarmManager.ELAPSED_REALTIME_WAKEUP, triggerAt, TAG, listener, handler);
            pending.put(task, listener);
        } else {
            Runnable delayed = () -> fire(task);
            handler.postAtTime(delayed, SystemClock.uptimeMillis() + delayMs);
            pending.put(task, delayed);
        }
    }

    public synchronized void cancel(Runnable task) {
        Object scheduled = pending.remove(task);
        dueAt.remove(task);
        // Nothing was armed for this task, so clearing its due time was all that was needed.
        if (scheduled == null) {
            return;
        }
        if (Build.VERSION.SDK_INT >= 24 && scheduled instanceof AlarmManager.OnAlarmListener) {
            AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
            alarmManager.cancel((AlarmManager.OnAlarmListener) scheduled);
        } else if (scheduled instanceof Runnable) {
            handler.removeCallbacks((Runnable) scheduled);
        }
    }

    /**
     * Wakeups for the background statistics: each fired task emits a DelayEvent with the wall-clock
     * time it was due and how many ms late it ran. The initial DelayEvent(-1, -1) is a placeholder;
     * each call replaces the flow that fire writes to, so only the latest collector gets events.
     */
    public synchronized Flow<DelayEvent> wakeupsFlow() {
        MutableStateFlow<DelayEvent> flow = StateFlowKt.MutableStateFlow(new DelayEvent(-1, -1));
        wakeups = flow;
        return flow;
    }

    private void fire(Runnable task) {
        synchronized (this) {
            pending.remove(task);
            Long due = dueAt.remove(task);
            if (wakeups != null && due != null) {
                // Example: a task due at elapsed time 10000 that fires at 10250 is 250 ms late,
                // and the emitted due time is the current wall-clock time minus 250.
                long late = SystemClock.elapsedRealtime() - due;
                wakeups.tryEmit(new DelayEvent(System.currentTimeMillis() - late, late));
            }
        }
        // The executor is called outside the lock, so a slow executor does not hold up schedule
        // and cancel on other threads.
        executor.execute(task);
    }
}
