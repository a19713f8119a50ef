/*
 * Supplies the incoming-calls preference XML and title to BasePreferenceFragment and ignores
 * preference change callbacks, so the screen's items need no code here.
 */
package valnorel;

import android.content.SharedPreferences;

import com.valnorel.android.zoiperbeta.app.R;

public class IncomingCallsPreferenceFragment extends BasePreferenceFragment {
    @Override
    public void onPreferenceValueChanged(SharedPreferences preferences, String key) {
    }

    @Override
    public int getPreferencesResId() {
        return R.xml.incoming_calls;
    }

    @Override
    public int getTitleResId() {
        return R.string.config_label_incoming_calls;
    }

}
