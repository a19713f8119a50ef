/*
 * Supplies the base fragment with two resource ids, the preference layout and the screen title.
 */
package valnorel;

import com.valnorel.android.zoiperbeta.app.R;

/**
 * Calls settings screen built from calls_preferences. All behaviour comes from the XML and the
 * preference classes in it.
 */
public class CallsPreferenceFragment extends BasePreferenceFragment {

    @Override
    public int getPreferencesResId() {
        return R.xml.calls_preferences;
    }

    @Override
    public int getTitleResId() {
        return R.string.config_label_calls;
    }
}
