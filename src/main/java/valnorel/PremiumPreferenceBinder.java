/*
 * Renders the premium-lock state of a preference row, with LockedPreferences making the decision.
 * A locked row shows its lock icon, hides its checkbox and gets a listener that rejects every
 * change. An unlocked row shows its checkbox wired to the preference, and attach opens the upgrade
 * dialog for a locked preference.
 */
package valnorel;

import android.content.Context;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;

import androidx.preference.Preference;

import com.valnorel.android.preferences.api.CheckBoxPreferenceWrapper;
import com.valnorel.android.zoiperbeta.app.R;

public class PremiumPreferenceBinder implements PreferenceRenderer {

    @Override
    public void bindView(View view, Preference preference) {
        ImageView imageView = (ImageView) view.findViewById(R.id.premium_lock);
        if (imageView != null) {
            if (isLocked(preference)) {
                imageView.setVisibility(View.VISIBLE);
                // allowChange always returns false, so every new value proposed for a locked
                // preference is rejected.
                preference.setOnPreferenceChangeListener((p, newValue) -> allowChange(p, newValue));
            } else {
                imageView.setVisibility(View.GONE);
            }
        }

        CheckBox checkBox = (CheckBox) view.findViewById(android.R.id.checkbox);
        if (checkBox != null) {
            if (isLocked(preference)) {
                checkBox.setVisibility(View.GONE);
            } else {
                checkBox.setVisibility(View.VISIBLE);
                // The cast requires any unlocked preference bound to a layout with a checkbox to
                // be a CheckBoxPreferenceWrapper; any other type throws ClassCastException.
                checkBox.setOnClickListener((CheckBoxPreferenceWrapper) preference);
            }
        }

        view.invalidate();
    }

    public static boolean allowChange(Preference preference, Object newValue) {
        return false;
    }

    public boolean isLocked(Preference preference) {
        return LockedPreferences.isLockedPreference(preference);
    }

    @Override
    public void attach(Context context, Preference preference) {
        if (isLocked(preference)) {
            UiUtils.showUpgradeDialog(context);
        }
    }

}
