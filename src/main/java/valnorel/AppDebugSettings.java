/*
 * Holds app-wide debug switches. One is an in-memory flag in a volatile static field, which needs
 * no context and starts false in each process. Two are persisted toggles, diagnostics display and
 * debug logging, stored as booleans in the default shared preferences under keys read from string
 * resources. Each persisted getter and setter fetches the preferences and the key afresh through
 * the application singleton, so that instance must exist before any of them is called.
 */
package valnorel;

import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.valnorel.android.phone.ValnorelApp;
import com.valnorel.android.zoiperbeta.app.R;

public final class AppDebugSettings {

    /**
     * Volatile, so a value written by setDebugFlag on one thread is seen by readers on other
     * threads without locking.
     */
    public static volatile boolean debugEnabled;

    public static boolean isDebugFlagSet() {
        return debugEnabled;
    }

    public static boolean isShowDiagnostics() {

        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(ValnorelApp.getInstance());

        String key = ValnorelApp.
                getInstance().
                getApplicationContext().
                getString(R.string.pref_key_show_diagnostics);

        // Yields false when the key has never been written.
        return preferences.getBoolean(key, false);
    }

    public static void setDebugFlag(boolean flag) {
        debugEnabled = flag;
    }

    public static void setDebugLogEnabled(boolean isEnabled) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(ValnorelApp.getInstance());
        SharedPreferences.Editor edit = prefs.edit();

        String key = ValnorelApp.
                getInstance().
                getApplicationContext().
                getString(R.string.pref_key_enable_debug_log);

        edit.putBoolean(key, isEnabled);
        // apply() writes to disk asynchronously but updates the in-memory preferences at once, so
        // a following read in the same process already sees the new value.
        edit.apply();
    }

    public static void setShowDiagnostics(boolean isEnabled) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(ValnorelApp.getInstance());
        SharedPreferences.Editor edit = prefs.edit();

        String key = ValnorelApp.
                getInstance().
                getApplicationContext().
                getString(R.string.pref_key_show_diagnostics);

        edit.putBoolean(key, isEnabled);
        edit.apply();
    }

    public static boolean isDebugLogEnabled() {
        boolean debugLogEnabled = false;

        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(ValnorelApp.getInstance());

        String key = ValnorelApp.
                getInstance().
                getApplicationContext().
                getString(R.string.pref_key_enable_debug_log);

        debugLogEnabled = prefs.getBoolean(key, false);

        return debugLogEnabled;
    }

}
