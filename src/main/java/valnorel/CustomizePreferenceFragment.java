/*
 * Shows the customize settings screen with a theme button and a color picker button. Both open
 * another activity and set themeChanged, and when this screen resumes with the flag set the
 * activity is recreated so whatever was picked there takes effect. The theme button's summary
 * shows either the default theme label or the current theme's number.
 */
package valnorel;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;

import androidx.preference.Preference;

import com.valnorel.android.preferences.ValnorelPreferenceActivityContainer;
import com.valnorel.android.preferences.api.PreferenceWrapper;
import com.valnorel.android.ui.ThemesActivity;
import com.valnorel.android.zoiperbeta.app.R;

public class CustomizePreferenceFragment extends BasePreferenceFragment {

    public Preference colorPickerPreference;
    /**
     * Set when either button leaves for another screen, and consumed in onResume.
     */
    public boolean themeChanged = false;

    @Override
    public int getPreferencesResId() {
        return R.xml.customize_preference;
    }

    @Override
    public int getTitleResId() {
        return R.string.config_label_customize;
    }

    @Override
    public void onPreferenceValueChanged(SharedPreferences settings, String key) {

    }

    public final void updateThemeSummary(Preference themePreference) {
        // The default theme shows its label; any other shows its 1-based position in
        // ThemeUtils.getThemeIds(), so index 2 shows "3", and an id missing from the list gives
        // indexOf -1 and shows "0".
        int currentThemeId = ThemePrefs.getCurrentThemeId(getActivity());
        int themeNumber = ThemeUtils.getThemeIds().indexOf(currentThemeId);
        String setting;
        if (currentThemeId == ConfigStore.getConfiguration().getInteger(901)) {
            setting = getActivity().getString(R.string.default_theme_label);
        } else {
            setting = "" + ++themeNumber;
        }
        themePreference.setSummary(setting);
    }

    @Override
    public void onResume() {
        super.onResume();
        if (themeChanged) {
            // Cleared first, then recreate rebuilds the activity and this screen.
            themeChanged = false;
            getActivity().recreate();
        }
        ((PreferenceWrapper) colorPickerPreference).refresh();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Listeners are bound once the view exists; this also sets colorPickerPreference, which
        // onResume uses later in the lifecycle.
        bindPreferenceClicks();
    }

    public final void bindPreferenceClicks() {
        Preference themePreference = findPreference(getString(R.string.pref_key_theme_button));
        themePreference.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {

            @Override
            public boolean onPreferenceClick(Preference preference) {
                Intent operatorModeLauncher = new Intent(getActivity(), ThemesActivity.class);
                startActivity(operatorModeLauncher);
                themeChanged = true;
                return true;
            }
        });
        updateThemeSummary(themePreference);

        colorPickerPreference = findPreference(getString(R.string.color_picker_button_pref_key));
        colorPickerPreference.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {

            @Override
            public boolean onPreferenceClick(Preference preference) {
                // With the transfer flag off the click is reported as unhandled and nothing is
                // launched.
                if (!FeatureFlags2.isTransferEnabled()) {
                    return false;
                }
                Intent operatorModeLauncher = new Intent(getActivity(), ValnorelPreferenceActivityContainer.class);
                // Tag 117 picks the colour picker fragment that ValnorelPreferenceActivityContainer shows.
                operatorModeLauncher.putExtra("PreferenceFragmentTag", 117);
                startActivity(operatorModeLauncher);
                themeChanged = true;
                return true;
            }
        });
    }

}
