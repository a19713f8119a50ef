/*
 * Shares one partial wake lock among callers, keeping the CPU awake while at least one holder
 * object is registered. Holders are tracked in a set; the lock is created lazily, acquired for the
 * first holder and released when the set becomes empty. Both methods are synchronized on the
 * instance.
 */
package valnorel;

import android.os.PowerManager;

import java.util.HashSet;

public class WakeLockManager {

    public PowerManager mPowerManager;
    public PowerManager.WakeLock wakeLock;

    /**
     * Set semantics: the same object acquiring twice counts once, and a single release removes it.
     */
    public HashSet<Object> holders = new HashSet<>();

    public WakeLockManager(PowerManager pwrMgr) {
        mPowerManager = pwrMgr;
    }
    
    public synchronized void acquire(Object referee) {
        holders.add(referee);

        final String TAG = "VoipWakeLock";
        if (wakeLock == null) {
            wakeLock = mPowerManager.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, TAG);
        }
        
        // acquire is called only when the lock is not held, so its own reference count stays at
        // one and a single release frees it.
        if (!wakeLock.isHeld()) {
            if (LogFlags.isDebugLogging())
                Logger.log(TAG, "acquire WAKE LOCK");
            wakeLock.acquire();
        }
        
        if (LogFlags.isDebugLogging())
            Logger.log(TAG, "acquire count=" + holders.size());
    }
    
    public synchronized void release(Object referee) {
        holders.remove(referee);

        final String TAG = "VoipWakeLock";
        // Releasing an object that was never added leaves the set unchanged; the lock goes only
        // once no holders remain.
        if (wakeLock != null && holders.isEmpty() && wakeLock.isHeld()) {
            if (LogFlags.isDebugLogging())
                Logger.log(TAG, "release WAKE LOCK");
            wakeLock.release();
        }
        
        if (LogFlags.isDebugLogging())
            Logger.log(TAG, "release count=" + holders.size());
    }
}
