/*
 * Runs telemetry initialisation at most once per day per launch check. It reads the last run time
 * from the app preferences, treating a missing value as 0. When more than a day has passed, it
 * calls initTelemetry and stores the current time as the new mark.
 */
package valnorel;

import android.app.Activity;
import android.content.SharedPreferences;

import com.valnorel.android.phone.ValnorelApp;
import com.valnorel.android.zoiperbeta.app.R;

import java.util.concurrent.TimeUnit;

public class PurchasesRefreshTrigger implements ActivityTrigger {
    @Override
    public void trigger(Activity activity) {
        SharedPreferences prefs = ValnorelApp.getInstance().getPrefs();
        final long lastCheckTime = prefs.getLong(ValnorelApp.getInstance().getString(R.string.pref_key_time_last_purchase_refresh), 0);
        final long now = System.currentTimeMillis();
        final long timePast = now - lastCheckTime;
        final long oneDay = TimeUnit.DAYS.toMillis(1);
        // Strictly greater. Example: a last run at 0 always passes on first use; if the clock
        // moved back, timePast is negative and the step waits until a full day passes again.
        if (timePast > oneDay) {
            ValnorelApp.getInstance().initTelemetry();
            ValnorelApp.getInstance().getPrefs().edit().putLong(ValnorelApp.getInstance().getString(R.string.pref_key_time_last_purchase_refresh), now).apply();
            if (LogFlags.isDebugLogging()) {
                Logger.log("PurchasesRefreshTrigger", "checkForPurchasesRefresh: Refreshed");
            }
        }
    }
}
