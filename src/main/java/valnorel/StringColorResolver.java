/*
 * A singleton keeps a palette for every theme id plus a preference-based palette under key 100, so
 * a colour can be resolved for any theme. init seeds currentPalette with default values and then
 * loads all palettes. resolveColor swaps currentPalette to the requested theme before resolving.
 * The ThemeManager methods throw UnsupportedOperationException, so this class cannot serve plain
 * getColor lookups.
 */
package valnorel;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.preference.PreferenceManager;
import android.util.SparseArray;

public class StringColorResolver implements ThemeManager {

    public static StringColorResolver instance = new StringColorResolver();
    public SparseArray<SparseArray<String>> palettes = new SparseArray<SparseArray<String>>();
    public SparseArray<String> currentPalette;

    public static StringColorResolver getInstance(){
        return instance;
    }

    /**
     * Switching currentPalette is a side effect that outlasts the call. An unknown themeId leaves
     * it null, so this call and later resolveString calls give TRANSPARENT or null.
     */
    public int resolveColor(int idRes, int themeId){
        currentPalette = palettes.get(themeId);
        String colorString = resolveString(idRes);
        if(colorString != null) {
            return Color.parseColor(colorString);
        }
        return Color.TRANSPARENT;
    }

    @Override
    public ColorStateList getColorStateList(int idRes) {
        throw new UnsupportedOperationException();
    }

    /**
     * Follows "#" hex entries or decimal references to other entries, the same way
     * ColorResources2.resolveString does.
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

    @Override
    public int getColor(int idRes) {
        throw new UnsupportedOperationException();
    }

    public void loadPreferenceColors(Context context){
        SparseArray<String> prefColors = new SparseArray<String>();
        ThemeUtils.loadColors(PreferenceManager.getDefaultSharedPreferences(context), prefColors, context, true);
        // Loaded after the theme palettes, so if a theme id were also 100, the preference palette
        // would replace it.
        palettes.put(100, prefColors);
    }

    public final void loadAllPalettes(Context context) {
        for(int idRes : ThemeUtils.getThemeIds()){
            SparseArray<String> palette = new SparseArray<String>();
            ThemePrefs.fillPalette(idRes, palette);
            palettes.put(idRes, palette);
        }
        loadPreferenceColors(context);
    }

    public void init(Context context){
        currentPalette = ColorResources.buildColorValues();
        loadAllPalettes(context);
    }
}
