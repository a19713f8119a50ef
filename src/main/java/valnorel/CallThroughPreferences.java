/*
 * Keeps a single call-through applied flag in the default shared preferences. It reads the flag
 * once at construction into the applied field and writes through on each setApplied.
 */
package valnorel;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

/**
 * SharedPreferences based flag telling whether a call-through call has been applied.
 */
public final class CallThroughPreferences {

    public final Context context;

    public static String KEY_APPLIED = "is-call-through-applied";

    public boolean applied;

    public CallThroughPreferences(Context ctx) {
        context = ctx;

        applied = getPrefs(ctx).getBoolean(KEY_APPLIED, false);
    }

    private static SharedPreferences getPrefs(Context ctx) {
        return PreferenceManager.getDefaultSharedPreferences(ctx);
    }

    public void setApplied(boolean applied) {
        this.applied = applied;

        SharedPreferences.Editor editor = getPrefs(context).edit();
        editor.putBoolean(KEY_APPLIED, applied);
        // apply writes in the background, but the field is already updated, so this instance sees
        // the new value at once.
        editor.apply();
    }

}
