/*
 * Each getter looks up its key string from resources and reads the default shared preferences. The
 * hard-coded fallback is used only when the key has never been written. resetCallSettingsIfNotKept
 * writes three of the values back from the configuration in one edit; call waiting is not among
 * them.
 */
package valnorel;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.valnorel.android.phone.ValnorelApp;
import com.valnorel.android.zoiperbeta.app.R;

/**
 * The user's call settings (auto answer, call waiting), read from the app preferences; their
 * defaults come from the config (701 to 707, see DefaultPreferencesInitializer).
 */
public final class CallSettingsHelper {

    public static SharedPreferences getPrefs() {
        return PreferenceManager.getDefaultSharedPreferences(ValnorelApp.getContext());
    }

    public static String key(int resId) {
        return ValnorelApp.getContext().getString(resId);
    }

    public static boolean isAutoAnswerIncomingEnabled() {
        return getPrefs().getBoolean(key(R.string.pref_key_auto_answer_incoming_calls), false);
    }

    public static boolean isInstantAutoAnswerEnabled() {
        return getPrefs().getBoolean(key(R.string.pref_key_instant_auto_answer), false);
    }

    /**
     * The delay before an incoming call is answered automatically; 0 when the stored value is
     * not a number.
     */
    public static int getAnswerAfterSeconds() {
        // The delay is stored as text. Surrounding spaces are trimmed, so " 15 " gives 15, while
        // "abc" gives 0.
        String value = getPrefs().getString(key(R.string.pref_key_answer_after), "0");
        try {
            return Integer.parseInt(value.trim());
        } catch (NumberFormatException | NullPointerException e) {
            return 0;
        }
    }

    public static boolean isCallWaitingEnabled() {
        // Unlike the other switches, call waiting counts as on when it has never been stored.
        return getPrefs().getBoolean(key(R.string.pref_key_call_waiting), true);
    }

    /**
     * Unless the user chose to keep them after a restart, the auto-answer settings go back to
     * their config defaults when the app exits.
     */
    public static void resetCallSettingsIfNotKept() {
        Context context = ValnorelApp.getContext();
        SharedPreferences prefs = getPrefs();
        if (prefs.getBoolean(context.getString(R.string.pref_key_keep_settings_after_restart), false)) {
            return;
        }
        // The three values go into one editor and are applied together. apply writes to disk in
        // the background, but a read right afterwards already sees the new values in memory.
        prefs.edit()
                .putBoolean(context.getString(R.string.pref_key_auto_answer_incoming_calls), ConfigStore.getConfiguration().getBoolean(701))
                .putBoolean(context.getString(R.string.pref_key_instant_auto_answer), ConfigStore.getConfiguration().getBoolean(702))
                .putString(context.getString(R.string.pref_key_answer_after), ConfigStore.getConfiguration().getString(704))
                .apply();
    }
}
