/*
 * Does its work only once. On the first run it picks a country code and stores it as the number
 * rewriting countries preference, then sets a boolean flag so that later runs skip.
 */
package valnorel;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.telephony.TelephonyManager;

import com.valnorel.android.zoiperbeta.app.R;

public class DefaultCountryPicker implements ActivityTrigger {

    @Override
    public void trigger(Activity activity) throws TriggerException {
        if (LogFlags.isDebugLogging()) {
            Logger.log("DefaultCountryPicker", " - onReceive");
        }

        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(activity);

        // Once the flag is true this block never runs again, even if the SIM changes later.
        if ( !sharedPreferences.getBoolean(activity.getText(R.string.pref_key_default_country).toString(), false)) {
            SharedPreferences.Editor editor = sharedPreferences.edit();
            String rule = detectCountry(activity);
            // remember that the default country has been set
            editor.putBoolean(activity.getString(R.string.pref_key_default_country), true);
            editor.putString(activity.getString(R.string.pref_key_number_rewriting_countries_list), rule);
            editor.apply();
        }
    }

    public final String detectCountry(Context context) {
        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);

        int simState = tm.getSimState();
        // With no SIM or an unknown SIM state, the value comes from the configuration string under
        // key 215 instead of the SIM's country.
        if (simState == TelephonyManager.SIM_STATE_ABSENT || simState == TelephonyManager.SIM_STATE_UNKNOWN) {
            return ConfigStore.getConfiguration().getString(215);
        }
        return tm.getSimCountryIso();
    }
}
