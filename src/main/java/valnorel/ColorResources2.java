/*
 * A shared singleton ThemeManager holds the active palette, which maps colour resource ids to
 * colour strings, along with an alias map and prebuilt colour state lists. init is the entry
 * point: loadTheme fills the palette from the stored theme or from the user's preference colours,
 * then builds the state lists; init then builds the alias map and calls restoreOverrides.
 * getColor, resolveString and getColorStateList all read these shared fields, so init has to run
 * before lookups. colorAliases is assigned only in init, so calling getColorStateList before init
 * throws a NullPointerException.
 */
package valnorel;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.preference.PreferenceManager;
import android.util.SparseArray;
import android.util.SparseIntArray;

import java.util.HashMap;

public class ColorResources2 implements ThemeManager {

    public static ColorResources2 instance = new ColorResources2();
    public SparseIntArray colorAliases;
    public SparseArray<ColorStateList> colorStateLists;
    public SparseArray<String> currentPalette;
    public HashMap<Integer, Integer> primaryMapping;
    public HashMap<Integer, Integer> secondaryMapping;

    public static ColorResources2 getInstance(){
        return instance;
    }

    public void loadTheme(Context context){
        if(context == null)
            return;

        // The base palette is created first because fillPalette and loadColors write into it, and
        // applyDisabledTextColor then adjusts the result.
        currentPalette = ColorResources.buildColorValues();
        int currentTheme = ThemePrefs.getCurrentThemeId(context);
        if(ThemePrefs.isUseTheme(context)) {
            ThemePrefs.fillPalette(currentTheme, currentPalette);
        }else {
            ThemeUtils.loadColors(PreferenceManager.getDefaultSharedPreferences(context), currentPalette, context, false);
        }
        // Clear the new color picker entries flag.
        ThemeStorage.setNewColorPickerEnabled(context, false);
        ThemeUtils.applyDisabledTextColor(currentPalette, currentTheme);
        // State lists are built only once the palette is complete, so any colour lookups made
        // through this singleton during the build see the final colours.
        colorStateLists = ColorResources.buildColorStateLists();
    }

    /**
     * Writes the current theme's colours back through ThemeUtils, but only when a stored theme is
     * in use; preference-driven colours are left alone.
     */
    public final void restoreOverrides(Context context){
        int currentThemeId = ThemePrefs.getCurrentThemeId(context);
        if(ThemePrefs.isUseTheme(context)) {
            ThemeUtils.saveThemeColors(context, currentThemeId);
        }
    }

    public void init(Context context){
        loadTheme(context);
        colorStateLists = ColorResources.buildColorStateLists();
        colorAliases = ColorResources.buildColorIndexMap();
        restoreOverrides(context);
    }

    @Override
    public ColorStateList getColorStateList(int idRes) {
        // SparseIntArray.get returns 0 for a missing key, so 0 means no alias: an aliased id reads
        // the list stored for its target, and any other id reads its own entry or null.
        int alias = colorAliases.get(idRes);
        idRes = (alias == 0) ? idRes : alias;
        return colorStateLists.get(idRes);
    }

    /**
     * Each palette entry is either a "#" hex colour or the decimal id of another entry, and this
     * method follows the chain recursively. For example, if entry A holds the id of B and B holds
     * "#112233", resolving A returns "#112233". A cycle recurses until the stack overflows,
     * non-numeric text throws NumberFormatException, and an empty string throws on charAt.
     */
    public final String resolveString(int idRes){
        if(currentPalette == null)
            return null;
        String colorString = currentPalette.get(idRes);
        if(colorString == null){
            return null;
        }
        if('#' == (colorString.charAt(0))){
            return colorString;
        }else{
            return resolveString(Integer.parseInt(colorString));
        }
    }

    /**
     * Returns 0 when the map is null or has no entry for the id.
     */
    public int getSecondaryMapping(int idRes){
        if(secondaryMapping == null)
            return 0;
        Integer mappedId = secondaryMapping.get(idRes);
        return mappedId != null ? mappedId : 0;
    }

    public int getPrimaryMapping(int idRes){
        if(primaryMapping == null)
            return 0;
        Integer mappedId = primaryMapping.get(idRes);
        return mappedId != null ? mappedId : 0;
    }

    @Override
    public int getColor(int idRes) {
        String colorString = resolveString(idRes);
        if(colorString != null) {
            return Color.parseColor(colorString);
        }
        // A missing id, or a palette that is not loaded yet, gives Color.TRANSPARENT, which is 0.
        return Color.TRANSPARENT;
    }
}
