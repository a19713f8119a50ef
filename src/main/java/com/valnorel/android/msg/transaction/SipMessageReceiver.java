/*
 * Forwards each received broadcast to SipMessageReceiverService and holds one shared partial wake
 * lock so the device stays awake until that service runs. The service is expected to call
 * finishStartingService with its startId when done. The lock is released only when stopSelfResult
 * confirms that no later start request is still pending.
 */
package com.valnorel.android.msg.transaction;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.PowerManager;

import valnorel.Logger;

public class SipMessageReceiver extends BroadcastReceiver {
    
    /**
     * Guards creation, acquisition and release of the shared wake lock across the receiver and the
     * service.
     */
    public static final Object lock = new Object();
    
    public static PowerManager.WakeLock wakeLock = null;

    // Releases the wake lock only once the service has actually stopped.
    public static void finishStartingService(final Service service, final int startId) {
        synchronized (SipMessageReceiver.lock) {
            if (wakeLock != null) {
                // stopSelfResult returns false when a newer startId has already been delivered, so
                // the lock stays held for that later request.
                if (service.stopSelfResult(startId)) {
                    wakeLock.release();
                }
            }
        }
    }

    public static void startWithWakeLock(final Context context, final Intent intent) {
        synchronized (SipMessageReceiver.lock) {
            if (wakeLock == null) {
                PowerManager powerManager = (PowerManager) context
                        .getSystemService("power");
                // Level 1 is PowerManager's partial wake lock, which keeps the CPU running but not
                // the screen.
                SipMessageReceiver.wakeLock = powerManager.newWakeLock(1,
                        "StartingAlertService");
                // Non-reference-counted, so several broadcasts arriving before the service stops
                // leave one lock held, and a single release frees it.
                SipMessageReceiver.wakeLock.setReferenceCounted(false);
            }

            SipMessageReceiver.wakeLock.acquire();
            context.startService(intent);
        }
    }

    @Override
    public void onReceive(final Context context, final Intent intent) {
        Logger.log("SipMessageReceiver", " - onReceive");
        intent.setClass(context, SipMessageReceiverService.class);
        // Passes the current ordered-broadcast result code to the service under the "result"
        // extra.
        intent.putExtra("result", this.getResultCode());

        startWithWakeLock(context, intent);

    }
}
