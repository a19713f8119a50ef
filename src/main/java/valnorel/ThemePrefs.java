/*
 * Maps numeric theme ids to colour palettes and persists which theme is chosen and whether it is
 * in use. fillPalette writes hex colour strings into a SparseArray that the caller supplies, keyed
 * by colour resource id, and ThemeUtils reads those entries to store or derive colours. The other
 * four methods share the private preferences file "color_prefs": two getters with defaults and two
 * setters that write with apply(). The palette table keeps no state of its own, so each call
 * rebuilds the entries from constants.
 */
package valnorel;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.util.SparseArray;

import com.valnorel.android.zoiperbeta.app.R;

public class ThemePrefs {

    /**
     * Adds entries for the given theme id to palette without clearing it; put replaces any value
     * already held for the same resource id and leaves other keys as they were. Ids 1 to 15 each
     * add six entries, id 15 adds three more, and any other id adds nothing.
     */
    public static void fillPalette(int currentId, final SparseArray<String> palette) {
        switch (currentId) {
            case 1:
                palette.put(R.color.config_primary_light, "#646464");
                // The dark variant is derived rather than written as a constant:
                // ColorUtils.shadeColor is applied with factor 0.8 to the same hex used for
                // config_primary_light, and every case except 13 follows this pattern.
                palette.put(R.color.config_primary_dark, ColorUtils.shadeColor("#646464", 0.8f));
                palette.put(R.color.accent, "#F57921");
                palette.put(R.color.primary_background, "#404040");
                // Cases 1 to 3, 6 to 10, 13 and 14 set reverse_primary_background to "#FFFFFF",
                // while cases 4, 5, 11, 12 and 15 set "#646464"; ThemeUtils.applyDisabledTextColor
                // derives its colour from this entry.
                palette.put(R.color.reverse_primary_background, "#FFFFFF");
                // reverse_primary_light has the same value in every case.
                palette.put(R.color.reverse_primary_light, "#FFFFFF");
                break;
            case 2:
                palette.put(R.color.config_primary_light, "#404040");
                palette.put(R.color.config_primary_dark, ColorUtils.shadeColor("#404040", 0.8f));
                palette.put(R.color.accent, "#F57921");
                palette.put(R.color.primary_background, "#646464");
                palette.put(R.color.reverse_primary_background, "#FFFFFF");
                palette.put(R.color.reverse_primary_light, "#FFFFFF");
                break;
            case 3:
                palette.put(R.color.config_primary_light, "#9EB66A");
                palette.put(R.color.config_primary_dark, ColorUtils.shadeColor("#9EB66A", 0.8f));
                palette.put(R.color.accent, "#1AA9D3");
                palette.put(R.color.primary_background, "#4C4F44");
                palette.put(R.color.reverse_primary_background, "#FFFFFF");
                palette.put(R.color.reverse_primary_light, "#FFFFFF");
                break;
            case 4:
                palette.put(R.color.config_primary_light, "#3DC096");
                palette.put(R.color.config_primary_dark, ColorUtils.shadeColor("#3DC096", 0.8f));
                palette.put(R.color.accent, "#B366CC");
                palette.put(R.color.primary_background, "#E6E6E6");
                palette.put(R.color.reverse_primary_background, "#646464");
                palette.put(R.color.reverse_primary_light, "#FFFFFF");
                break;
            case 5:
                palette.put(R.color.config_primary_light, "#FFD167");
                palette.put(R.color.config_primary_dark, ColorUtils.shadeColor("#FFD167", 0.8f));
                palette.put(R.color.accent, "#F04770");
                palette.put(R.color.primary_background, "#EAEAEA");
                palette.put(R.color.reverse_primary_background, "#646464");
                palette.put(R.color.reverse_primary_light, "#FFFFFF");
                break;
            case 6:
                palette.put(R.color.config_primary_light, "#AAA57D");
                palette.put(R.color.config_primary_dark, ColorUtils.shadeColor("#AAA57D", 0.8f));
                palette.put(R.color.accent, "#F9C349");
                palette.put(R.color.primary_background, "#4C5C69");
                palette.put(R.color.reverse_primary_background, "#FFFFFF");
                palette.put(R.color.reverse_primary_light, "#FFFFFF");
                break;
            case 7:
                palette.put(R.color.config_primary_light, "#00BD9D");
                palette.put(R.color.config_primary_dark, ColorUtils.shadeColor("#00BD9D", 0.8f));
                palette.put(R.color.accent, "#FFD167");
                palette.put(R.color.primary_background, "#114B5F");
                palette.put(R.color.reverse_primary_background, "#FFFFFF");
                palette.put(R.color.reverse_primary_light, "#FFFFFF");
                break;
            case 8:
                palette.put(R.color.config_primary_light, "#1985A1");
                palette.put(R.color.config_primary_dark, ColorUtils.shadeColor("#1985A1", 0.8f));
                palette.put(R.color.accent, "#D3CCA2");
                palette.put(R.color.primary_background, "#4C5C69");
                palette.put(R.color.reverse_primary_background, "#FFFFFF");
                palette.put(R.color.reverse_primary_light, "#FFFFFF");
                break;
            case 9:
                palette.put(R.color.config_primary_light, "#404040");
                palette.put(R.color.config_primary_dark, ColorUtils.shadeColor("#404040", 0.8f));
                palette.put(R.color.accent, "#C20114");
                palette.put(R.color.primary_background, "#6D7275");
                palette.put(R.color.reverse_primary_background, "#FFFFFF");
                palette.put(R.color.reverse_primary_light, "#FFFFFF");
                break;
            case 10:
                palette.put(R.color.config_primary_light, "#494369");
                palette.put(R.color.config_primary_dark, ColorUtils.shadeColor("#494369", 0.8f));
                palette.put(R.color.accent, "#E6D353");
                palette.put(R.color.primary_background, "#252331");
                palette.put(R.color.reverse_primary_background, "#FFFFFF");
                palette.put(R.color.reverse_primary_light, "#FFFFFF");
                break;
            case 11:
                palette.put(R.color.config_primary_light, "#677BAD");
                palette.put(R.color.config_primary_dark, ColorUtils.shadeColor("#677BAD", 0.8f));
                palette.put(R.color.accent, "#FFCB51");
                palette.put(R.color.primary_background, "#EAEAEA");
                palette.put(R.color.reverse_primary_background, "#646464");
                palette.put(R.color.reverse_primary_light, "#FFFFFF");
                break;
            case 12:
                palette.put(R.color.config_primary_light, "#A6987D");
                palette.put(R.color.config_primary_dark, ColorUtils.shadeColor("#A6987D", 0.8f));
                palette.put(R.color.accent, "#B43A39");
                palette.put(R.color.primary_background, "#DDD2BE");
                palette.put(R.color.reverse_primary_background, "#646464");
                palette.put(R.color.reverse_primary_light, "#FFFFFF");
                break;
            case 13:
                palette.put(R.color.config_primary_light, "#141414");
                // Case 13 alone derives the dark variant with ColorUtils.brightenColor on the
                // parsed colour int, instead of using shadeColor on the hex string.
                palette.put(R.color.config_primary_dark, ColorUtils.brightenColor(Color.parseColor("#141414")));
                palette.put(R.color.accent, "#f47920");
                palette.put(R.color.primary_background, "#404040");
                palette.put(R.color.reverse_primary_background, "#FFFFFF");
                palette.put(R.color.reverse_primary_light, "#FFFFFF");
                break;
             case 14:
                palette.put(R.color.config_primary_light, "#333333");
                palette.put(R.color.config_primary_dark, ColorUtils.shadeColor("#333333", 0.8f));
             palette.put(R.color.accent, "#FFCC33");
                palette.put(R.color.primary_background, "#404040");
                palette.put(R.color.reverse_primary_background, "#FFFFFF");
                palette.put(R.color.reverse_primary_light, "#FFFFFF");
                break;
            case 15:
                // Case 15 uses one hex for both config_primary_light and accent, so its dark
                // variant is that same colour shaded by 0.8.
                palette.put(R.color.config_primary_light, "#f47920");
                palette.put(R.color.config_primary_dark, ColorUtils.shadeColor("#f47920", 0.8f));
                palette.put(R.color.accent, "#f47920");
                palette.put(R.color.primary_background, "#ffffff");
                palette.put(R.color.reverse_primary_background, "#646464");
                palette.put(R.color.reverse_primary_light, "#FFFFFF");
                // Only case 15 writes these three extra keys; with any other id they stay absent
                // unless the caller already put them in palette.
                palette.put(R.color.tab_selected_underline_color, "#FFFFFF");
                palette.put(R.color.login_button_color, "#A4C739");
                palette.put(R.color.get_configuration_button_color, "#A4C739");
                break;
            // Unknown ids, including 0 and negative values, leave palette unchanged, so a caller
            // that then reads a key gets null from SparseArray.get.
            default:
                break;
        }
    }

    /**
     * Reads the flag from "color_prefs" and returns true when it has never been written;
     * ThemeUtils.refreshTheme stores false here.
     */
    public static boolean isUseTheme(Context context) {
        SharedPreferences sp = context.getSharedPreferences("color_prefs", Context.MODE_PRIVATE);
        return sp.getBoolean(context.getString(R.string.use_theme_pref_key), true);
    }

    /**
     * The stored id wins, and the ConfigStore value is used only when no id is stored. That
     * fallback is still looked up on every call, even when a stored value exists, because Java
     * evaluates the argument before getInt runs.
     */
    public static int getCurrentThemeId(Context context) {
        SharedPreferences sp = context.getSharedPreferences("color_prefs", Context.MODE_PRIVATE);
        // 901 is the config store key holding the configured theme id
        return sp.getInt(context.getString(R.string.current_theme_id), ConfigStore.getConfiguration().getInteger(901));
    }

    /**
     * Writes the flag under the same key that isUseTheme reads. apply() updates the in-memory
     * preferences at once and writes to disk in the background, so a later read in this process
     * already sees the new value.
     */
    public static void setUseTheme(Context context, boolean useTheme) {
        SharedPreferences sp = context.getSharedPreferences("color_prefs", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putBoolean(context.getString(R.string.use_theme_pref_key), useTheme);
        editor.apply();
    }

    /**
     * Stores the id that getCurrentThemeId returns from then on, overriding the ConfigStore
     * default. The id is not checked against the cases fillPalette knows, so an unknown id adds no
     * palette entries there.
     */
    public static void setCurrentThemeId(Context context, int id) {
        SharedPreferences sp = context.getSharedPreferences("color_prefs", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putInt(context.getString(R.string.current_theme_id), id);
        editor.apply();
    }


}
