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

/**
 * Runs a task once after a delay, waking the device if it sleeps (an elapsed-realtime wakeup
 * alarm), and hands the task to the given executor. Used for the SIP keep-alive.
 */
public class VoipWakeupTimer {
    private static final String TAG = "VoipWakeupTimer";

    private final Context context;
    private final Executor executor;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Map<Runnable, Object> pending = new HashMap<>();

    public VoipWakeupTimer(Context context, Executor executor) {
        this.context = context.getApplicationContext();
        this.executor = executor;
    }

    /**
     * Schedules task to run once after delayMs; a task already scheduled is rescheduled.
     */
    public synchronized void schedule(long delayMs, final Runnable task) {
        cancel(task);
        long triggerAt = SystemClock.elapsedRealtime() + delayMs;
        if (Build.VERSION.SDK_INT >= 24) {
            AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
            AlarmManager.OnAlarmListener listener = () -> fire(task);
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

    private void fire(Runnable task) {
        synchronized (this) {
            pending.remove(task);
        }
        executor.execute(task);
    }
}
