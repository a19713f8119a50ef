/*
 * Manages colour preference keys and flags. getColorPrefKeys returns five keys in a fixed order
 * (primary, background, accent, reverse background, reverse primary light), in either temporary or
 * persisted variants. copyColorPrefs depends on both lists sharing that order to copy each
 * temporary colour onto its persisted key by index. setNewColorPickerEnabled writes its flag to
 * the separate "color_prefs" file, not to the default preferences.
 */
package valnorel;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.preference.PreferenceManager;

import com.valnorel.android.zoiperbeta.app.R;

import java.util.ArrayList;
import java.util.List;

public class ThemeStorage {

    public static void copyColorPrefs(Context context){
        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        List<String> tempKeys = getColorPrefKeys(context, true);
        List<String> persistedKeys = getColorPrefKeys(context, false);
        for (int i = 0; i < tempKeys.size(); i++) {
            int index = i;
            // A temporary key with no stored value writes Color.TRANSPARENT (0) to the persisted
            // key.
            editor.putInt(persistedKeys.get(index), sharedPreferences.getInt(tempKeys.get(index), Color.TRANSPARENT));
        }
        // apply updates the in-memory preferences at once and writes to disk asynchronously.
        editor.apply();
    }

    /**
     * Callers pair the two lists by position, so any new colour key must be added at the same
     * position in both variants.
     */
    public static List<String> getColorPrefKeys(Context context, boolean preferTemporal) {
        List<String> prefKeys = new ArrayList<String>();
        int idNameRes = preferTemporal ? R.string.primary_color_pref_key_temp : R.string.primary_color_pref_key;
        prefKeys.add(context.getString(idNameRes));

        idNameRes = preferTemporal ? R.string.background_color_pref_key_temp : R.string.background_color_pref_key;
        prefKeys.add(context.getString(idNameRes));

        idNameRes = preferTemporal ? R.string.accent_color_pref_key_temp : R.string.accent_color_pref_key;
        prefKeys.add(context.getString(idNameRes));

        idNameRes = preferTemporal ? R.string.revers_background_color_pref_key_temp : R.string.revers_background_color_pref_key;
        prefKeys.add(context.getString(idNameRes));

        idNameRes = preferTemporal ? R.string.reverse_primary_light_color_pref_key_temp : R.string.reverse_primary_light_color_pref_key;
        prefKeys.add(context.getString(idNameRes));

        return prefKeys;
    }

    public static void setNewColorPickerEnabled(Context context, boolean enabled){
        // Anyone reading this flag must open the same "color_prefs" file.
        SharedPreferences prefs = context.getSharedPreferences("color_prefs", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putBoolean(context.getString(R.string.new_color_picker_entries_pref_key), enabled);
        editor.apply();
    }
}
