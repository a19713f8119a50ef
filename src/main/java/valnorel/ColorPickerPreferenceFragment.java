/*
 * Runs the custom colour preference screen and tracks whether any colour changed since the last
 * preview. A preference change sets colorsChanged only when its key is one of ThemeStorage's
 * temporary colour keys. A back request then either leaves the screen normally or opens the
 * preview dialog instead.
 */
package valnorel;

import android.content.SharedPreferences;

import androidx.fragment.app.FragmentActivity;

import com.valnorel.android.zoiperbeta.app.R;

import java.util.List;

/**
 * Custom colours screen, built from color_picker_preferences, whose colour preferences store the
 * temporary colour keys of ThemeStorage. Leaving the screen after a colour changed shows the
 * preview in ColorPickerDialog, whose apply button refreshes the theme from those colours.
 */
public class ColorPickerPreferenceFragment extends BasePreferenceFragment {

    public boolean colorsChanged = false;

    @Override
    public int getPreferencesResId() {
        return R.xml.color_picker_preferences;
    }

    @Override
    public int getTitleResId() {
        return R.string.color_picker_title;
    }

    @Override
    public void onPreferenceValueChanged(SharedPreferences sharedPreferences, String key) {
        // The key list is fetched on every change with the temporary flag set, so the screen's
        // other preferences never trigger the preview.
        List<String> colorKeys = ThemeStorage.getColorPrefKeys(requireContext(), true);
        if (colorKeys.contains(key)) {
            colorsChanged = true;
        }
    }

    @Override
    public void onBackRequested() {
        if (!colorsChanged) {
            super.onBackRequested();
            return;
        }
        // Shown once per change; going back again without a new change leaves the screen.
        colorsChanged = false;
        FragmentActivity activity = requireActivity();
        new ColorPickerDialog(activity).show(activity.getSupportFragmentManager());
    }
}
