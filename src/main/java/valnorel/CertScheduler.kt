/*
 * Schedules a repeating wakeup broadcast to CertReceiver. The period comes from config key 806 in
 * minutes and is capped at one day.
 */
package valnorel

import android.app.AlarmManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.os.SystemClock
import com.valnorel.android.cert.CertReceiver
import java.util.concurrent.TimeUnit

private fun toCheckIntervalMillis(checkInterval: Int): Long {
    var interval = TimeUnit.MINUTES.toMillis(checkInterval.toLong())
    // Example: 90 minutes gives 5,400,000 ms, while 2000 minutes gives 120,000,000 ms, which is
    // over 86,400,000 and is cut to it; no lower bound is applied.
    if (interval > (60 * 60 * 1000 * 24)) {
        if (LogFlags.isDebugLogging()) Logger.log(
            "CertReceiver",
            "Interval bigger than 24 hours"
        )
        interval = 60 * 60 * 1000 * 24.toLong()
    }
    return interval
}

fun scheduleCertCheck(applicationContext: Context) {
    val alarmMgr = applicationContext
        .getSystemService(Context.ALARM_SERVICE) as AlarmManager
    // FLAG_CANCEL_CURRENT cancels any existing broadcast PendingIntent for this intent and request
    // code 0 before a new one is created.
    val alarmIntent: PendingIntent = Intent(applicationContext, CertReceiver::class.java)
        .let { intent ->
            PendingIntent.getBroadcast(applicationContext, 0, intent, PendingIntent.FLAG_CANCEL_CURRENT or PendingIntent.FLAG_IMMUTABLE,)
        }
    // 806 holds the cert server check interval in minutes
    val intervalValue = ConfigStore.getConfiguration().getInteger(806).toInt()
    // The first alarm fires about fifteen minutes from now on the elapsed-realtime clock and wakes
    // the device; setInexactRepeating lets the system shift each delivery.
    alarmMgr.setInexactRepeating(
        AlarmManager.ELAPSED_REALTIME_WAKEUP,
        SystemClock.elapsedRealtime() + AlarmManager.INTERVAL_FIFTEEN_MINUTES,
        toCheckIntervalMillis(intervalValue),
        alarmIntent,
    )
}
