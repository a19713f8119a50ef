/*
 * Gives the base preference fragment the XML and title resources of the provider information page
 * and adds no behavior of its own.
 */
package valnorel;

import com.valnorel.android.zoiperbeta.app.R;

/**
 * Static screen with the provider information, built from provider_info_preferences.
 */
public class ProviderInfoFragment extends BasePreferenceFragment {

    @Override
    public int getPreferencesResId() {
        return R.xml.provider_info_preferences;
    }

    @Override
    public int getTitleResId() {
        return R.string.provider_info_title;
    }
}
