/*
 * Manages one partial wake lock for registration, created lazily through the app context's
 * PowerManager. acquire does nothing while FeatureFlags2 reports the feature off. release does not
 * check the flag, so a lock taken while the flag was on can still be freed later. Both methods are
 * synchronized on the instance.
 */
package valnorel;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.PowerManager;

import com.valnorel.android.phone.ValnorelApp;

public final class RegistrationWakeLock
{
    public PowerManager.WakeLock wakeLock;

    @SuppressLint("WakelockTimeout")
    public synchronized void acquire()
    {
        if (!FeatureFlags2.isRegistrationWakeLockEnabled()) {
            return;
        }

        // The lock is built once and reused by every later call.
        if (wakeLock == null) {
            Context context = ValnorelApp.getContext();
            final PowerManager powerManager = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
            if (powerManager != null) {
                wakeLock = powerManager.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "WakeLockRegistration");
            }
        }

        // Android wake locks are reference counted by default. Checking isHeld keeps at most one
        // acquire outstanding, so a single release frees the lock. This acquire has no timeout, so
        // the lock stays held until release.
        if (!wakeLock.isHeld()) {
            if (LogFlags.isDebugLogging())
                Logger.log(
                    "WakeLockRegistrationCon",
                    "acquire registration wake lock"
                );

            wakeLock.acquire();
        }
    }

    public synchronized void release()
    {
        // A lock that was never created or is not held is left alone, so release can be called
        // repeatedly.
        if (wakeLock != null && wakeLock.isHeld()) {
            if (LogFlags.isDebugLogging())
                Logger.log(
                    "WakeLockRegistrationCon",
                    "release registration wake lock"
                );
            wakeLock.release();
        }
    }
}
