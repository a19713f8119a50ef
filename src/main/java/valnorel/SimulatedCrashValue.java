/*
 * Reports whether a crash was marked as simulated: it reads a boolean preference, writes it under
 * key "20", then resets the preference to false. Because of this read-then-clear order, only the
 * first report built after the flag is set carries true. Both helpers use the app's default shared
 * preferences.
 */
package valnorel;

import android.content.Context;
import android.content.SharedPreferences;

import androidx.preference.PreferenceManager;

import com.valnorel.android.phone.ValnorelApp;
import com.valnorel.android.zoiperbeta.app.R;

import org.json.JSONException;
import org.json.JSONObject;

public class SimulatedCrashValue implements ReportValue
{
    public final boolean readSimulatedCrashFlag(Context context)
    {
        SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(context);
        // A missing preference reads as false.
        boolean isSimulated = sharedPref.getBoolean(context.getString(R.string.pref_key_is_simulated_crash), false);

        if (LogFlags.isDebugLogging()) {
            Logger.log("SimulatedCrashValue", "getIsSimulated() - " + isSimulated);
        }

        return isSimulated;
    }

    public final void clearSimulatedCrashFlag(Context context) {
        SharedPreferences.Editor editor;

        editor = PreferenceManager.getDefaultSharedPreferences(context).edit();
        // apply writes asynchronously, so the reset may reach disk after this returns. Reads
        // through the same preferences see false at once.
        editor.putBoolean(context.getString(R.string.pref_key_is_simulated_crash), false).apply();
    }

    @Override
    public void addTo(JSONObject jsonObject) throws JSONException {
        Context context = ValnorelApp.getContext();
        boolean isSimulated = readSimulatedCrashFlag(context);

        jsonObject.put(
            String.valueOf(20), isSimulated
        );

        // Clearing runs only after the put succeeds; if put throws, the flag stays set for the
        // next report.
        clearSimulatedCrashFlag(context);
    }
}
