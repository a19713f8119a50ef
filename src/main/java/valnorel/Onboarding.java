/*
 * Tracks first-run completion in the default shared preferences: isCompleted reads the flag and
 * start sets it. start marks the flow done whether or not the FirstLaunch screen was opened, and
 * does so at once rather than when that screen closes. So the flow runs at most once until the
 * preferences are cleared.
 */
package valnorel;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import androidx.preference.PreferenceManager;

import com.valnorel.android.external.FirstLaunch;

/**
 * The first-run flow. MainActivity starts it once the main UI shows and it has not been completed;
 * until then KeepAliveAccount schedules no keep-alive. When the build's configuration asks for it
 * (1901, start_first_launch_activity), the build's FirstLaunch screen opens; the flow then counts
 * as completed.
 */
public class Onboarding {

    public static final String PREF_KEY_ONBOARDING_COMPLETED = "onboarding_completed";

    public boolean isCompleted(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context).getBoolean(PREF_KEY_ONBOARDING_COMPLETED, false);
    }

    public void start(Activity activity) {
        // With the flag off, start only records completion.
        if (ConfigStore.getConfiguration().getBoolean(1901)) {
            activity.startActivity(new Intent(activity, FirstLaunch.class));
        }
        PreferenceManager.getDefaultSharedPreferences(activity).edit().putBoolean(PREF_KEY_ONBOARDING_COMPLETED, true).apply();
    }
}
