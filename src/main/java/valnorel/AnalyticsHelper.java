/*
 * Sends Firebase Analytics events tagged with a per-install statistics id. getStatisticsUuid first
 * checks a static cache, then default shared preferences, and otherwise generates a random UUID
 * and saves it there, so later calls and later runs reuse the same id.
 */
package valnorel;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;

import androidx.annotation.Nullable;

import com.google.firebase.analytics.FirebaseAnalytics;

import java.util.UUID;

public final class AnalyticsHelper {

    public static String statisticsUuid;

    public static void logEventWithBundle(Context context, String eventName, @Nullable Bundle bundle) {
        // A null bundle goes to Firebase untagged; a non-null one is modified in place.
        if (bundle != null)
            bundle.putString("statistics_uuid", getStatisticsUuid(context));
        FirebaseAnalytics.getInstance(context).logEvent(eventName, bundle);
    }

    public static String getStatisticsUuid(Context context) {
        if (statisticsUuid != null) return statisticsUuid;

        SharedPreferences sharedPrefs = PreferenceManager.getDefaultSharedPreferences(context);
        String value = sharedPrefs.getString("statistics_uuid", null);
        if (value != null) {
            statisticsUuid = value;
        } else {
            value = UUID.randomUUID().toString();
            // apply writes in the background, so the value is also cached statically for immediate
            // reuse.
            sharedPrefs.edit().putString("statistics_uuid", value).apply();
            statisticsUuid = value;
        }
        return statisticsUuid;
    }

    public static void setCollectionEnabled(Context context, boolean enabled) {
        FirebaseAnalytics.getInstance(context).setAnalyticsCollectionEnabled(enabled);
    }

    public static void logEvent(Context context, String eventName) {
        logEventWithBundle(context, eventName, new Bundle());
    }

}
