/*
 * Turns theme palettes into stored colour preferences and applies the loaded colours to views,
 * drawables and the action bar. ThemePrefs.fillPalette expands a theme id into a palette.
 * saveThemeColors writes that palette's main colours to the temporary preference keys, loadColors
 * reads stored colours back into a palette keyed by the ids from getPrimaryColorIds, and
 * refreshTheme promotes the temporary colours, reloads the ColorResources2 singleton and notifies
 * listeners. The tinting helpers take their colours from that same singleton.
 */
package valnorel;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.preference.PreferenceManager;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.core.content.ContextCompat;

import com.valnorel.android.zoiperbeta.app.R;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

public class ThemeUtils {

    /**
     * Order matters: loadColors pairs this list index by index with the preference keys from
     * ThemeStorage, and config_primary_dark comes last. A new list is built on each call.
     */
    public static List<Integer> getPrimaryColorIds() {
        List<Integer> primaryColorIds = new ArrayList<>();
        primaryColorIds.add(R.color.config_primary_light);
        primaryColorIds.add(R.color.primary_background);
        primaryColorIds.add(R.color.accent);
        primaryColorIds.add(R.color.reverse_primary_background);
        primaryColorIds.add(R.color.reverse_primary_light);
        primaryColorIds.add(R.color.config_primary_dark);
        return primaryColorIds;
    }

    /**
     * Ids come back in this order, starting with 15, and each has its own case in
     * ThemePrefs.fillPalette.
     */
    public static List<Integer> getThemeIds() {
        List<Integer> themeIds = new ArrayList<>();
        themeIds.add(15);
        themeIds.add(1);
        themeIds.add(3);
        themeIds.add(4);
        themeIds.add(5);
        themeIds.add(6);
        themeIds.add(7);
        themeIds.add(8);
        themeIds.add(10);
        themeIds.add(12);
        themeIds.add(13);
        return themeIds;
    }

    /**
     * Scales only the HSV value (brightness) by factor, keeping hue and saturation, and returns
     * hex; alpha is dropped, so the result is opaque. Example: value 0.5 with factor 0.8 becomes
     * 0.4.
     */
    public static String darkenColor(int color, double factor) {
        float[] hsv = new float[3];
        Color.colorToHSV(color, hsv);
        hsv[2] *= factor;
        color = Color.HSVToColor(hsv);
        return ColorUtils.toHexString(color);
    }

    /**
     * Every view in the tree, including the root, must implement ThemeAware, or the cast
     * throws ClassCastException.
     */
    public static void applyTheme(ViewGroup viewGroup, int themeId) {
        ((ThemeAware)viewGroup).setTheme(themeId);
        // A child that is itself a ViewGroup receives setTheme twice: once in this loop and again
        // as the root of the recursive call.
        int childCount = viewGroup.getChildCount();
        for (int i = 0; i < childCount; ++i) {
            View child = viewGroup.getChildAt(i);
            ((ThemeAware)child).setTheme(themeId);
            if (child instanceof ViewGroup) {
                applyTheme((ViewGroup) child, themeId);
            }
        }
    }

    /**
     * The picked (temporary) colours are stored as the current ones and use-theme is turned off
     * before the reload, so the manager rebuilds from the custom colours.
     */
    public static void refreshTheme(Context context, boolean recreate) {
        ThemeStorage.copyColorPrefs(context);
        ThemePrefs.setUseTheme(context, false);
        ColorResources2.getInstance().loadTheme(context);
        if (recreate && context instanceof Activity) {
            ((Activity) context).recreate();
        }
        // The broadcast is sent after loadTheme, so receivers that read ColorResources2 see the
        // new colours; a non-Activity context, or recreate false, gets only this broadcast.
        context.sendBroadcast(new Intent("com.valnorel.android.util.themeframework.ColorsChanged"));
    }

    /**
     * themeId needs a case in ThemePrefs.fillPalette, because SparseArray.get returns null for
     * missing keys and every value here is parsed. config_primary_dark is not stored, since
     * loadColors derives it from the primary colour.
     */
    public static void saveThemeColors(Context context, int themeId) {
        SparseArray<String> palette = new SparseArray<>();
        ThemePrefs.fillPalette(themeId, palette);
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putInt(context.getString(R.string.primary_color_pref_key_temp), Color.parseColor(palette.get(R.color.config_primary_light)));
        editor.putInt(context.getString(R.string.background_color_pref_key_temp), Color.parseColor(palette.get(R.color.primary_background)));
        editor.putInt(context.getString(R.string.accent_color_pref_key_temp), Color.parseColor(palette.get(R.color.accent)));
        editor.putInt(context.getString(R.string.revers_background_color_pref_key_temp), Color.parseColor(palette.get(R.color.reverse_primary_background)));
        editor.putInt(context.getString(R.string.reverse_primary_light_color_pref_key_temp), Color.parseColor(palette.get(R.color.reverse_primary_light)));
        editor.apply();
    }

    /**
     * On Lollipop and later the resource itself must be a StateListDrawable for the cast to
     * succeed, and DrawableUtils tints it. On earlier versions a ThemedStateListDrawable tinted
     * from tabs_icons_tint is built, holding three separate copies of the icon.
     */
    public static StateListDrawable getTabIconDrawable(Context context, int iconId) {
        StateListDrawable stateListDrawable;
        if (AndroidVersions.isLollipop()) {
            stateListDrawable = (StateListDrawable) ContextCompat.getDrawable(context, iconId);
            DrawableUtils.tintDrawable(stateListDrawable, iconId);
        } else {
            stateListDrawable = new ThemedStateListDrawable(ColorResources2.getInstance().getColorStateList(R.color.tabs_icons_tint));
            stateListDrawable.addState(new int[]{android.R.attr.state_pressed}, ContextCompat.getDrawable(context, iconId));
            stateListDrawable.addState(new int[]{android.R.attr.state_selected}, ContextCompat.getDrawable(context, iconId));
            // The empty state set matches any state, so it is added last: a StateListDrawable
            // picks the first entry that matches, and added earlier it would hide the pressed and
            // selected entries.
            stateListDrawable.addState(new int[]{}, ContextCompat.getDrawable(context, iconId));
        }
        return stateListDrawable;
    }

    public static void setupHomeIndicator(ActionBar supportActionBar, Context context) {
        supportActionBar.setDisplayHomeAsUpEnabled(true);
        final Drawable upArrow = ContextCompat.getDrawable(context, R.drawable.ic_arrow_back_black_24dp);
        DrawableUtils.tintDrawable(upArrow, R.drawable.ic_arrow_back_black_24dp);
        supportActionBar.setHomeAsUpIndicator(upArrow);
    }

    /**
     * palette must already hold reverse_primary_background, as fillPalette provides. A dark
     * background is brightened and a light one is shaded by 0.6, and themes 4, 5, 12 and 15
     * replace the result with a fixed hex.
     */
    public static void applyDisabledTextColor(SparseArray<String> palette, int themeId) {
        String backgroundColor = palette.get(R.color.reverse_primary_background);
        String disabledTextColor = !ColorUtils.isLightColor(Color.parseColor(backgroundColor)) ? ColorUtils.brightenColor(Color.parseColor(backgroundColor)) :
                ColorUtils.shadeColor(backgroundColor, 0.6f);
        switch (themeId) {
            case 4:
            case 5:
            case 12:
            case 15:
                disabledTextColor = "#A6A6A6";
                break;
        }
        palette.put(R.color.preference_text_disabled, disabledTextColor);
    }


    /**
     * Any key not found in sp falls back to the colour currently loaded in ColorResources2.
     * isSelected goes to ThemeStorage to choose the key list, and below it selects the temporary
     * primary key. colorKeys must line up with getPrimaryColorIds index by index and hold at most
     * six entries, or colorResIds.get throws.
     */
    public static void loadColors(SharedPreferences sp, SparseArray<String> palette, Context context, boolean isSelected) {
        final ThemeManager tm = ColorResources2.getInstance();
        List<String> colorKeys = ThemeStorage.getColorPrefKeys(context, isSelected);
        List<Integer> colorResIds = ThemeUtils.getPrimaryColorIds();
        for(int i = 0; i < colorKeys.size(); i++) {

            int defColorRaw = tm.getColor(colorResIds.get(i));
            int colorRaw = sp.getInt(colorKeys.get(i), defColorRaw);
            String colorHex = ColorUtils.toHexString(colorRaw);
            palette.put(colorResIds.get(i), colorHex);
        }
        // This replaces whatever the loop stored for config_primary_dark with the stored primary
        // colour at 0.8 of its brightness. When no primary colour is stored, the currently loaded
        // dark colour is darkened again instead.
        int defColor = tm.getColor(R.color.config_primary_dark);
        int colorRaw = sp.getInt(isSelected ? context.getString(R.string.primary_color_pref_key_temp)
                : context.getString(R.string.primary_color_pref_key), defColor);
        String colorHex = ThemeUtils.darkenColor(colorRaw, 0.8f);
        palette.put(R.color.config_primary_dark, colorHex);

    }

    /**
     * Uses reflection to read TextView's cursor resource id and its editor, tints two copies of
     * the cursor drawable with edit_text_cursor_color, and writes them into the editor's
     * mCursorDrawable. Any exception, such as a field missing on the running platform, is caught
     * and logged before the cursor is changed.
     */
    public static void tintCursor(EditText editText) {
        try {
            Field f = TextView.class.getDeclaredField("mCursorDrawableRes");
            f.setAccessible(true);
            int mCursorDrawableRes = f.getInt(editText);

            Drawable[] drawables = new Drawable[2];
            drawables[0] = ContextCompat.getDrawable(editText.getContext(), mCursorDrawableRes);
            drawables[1] = ContextCompat.getDrawable(editText.getContext(), mCursorDrawableRes);
            drawables[0].setColorFilter(ColorResources2.getInstance().getColor(R.color.edit_text_cursor_color), PorterDuff.Mode.SRC_IN);
            drawables[1].setColorFilter(ColorResources2.getInstance().getColor(R.color.edit_text_cursor_color), PorterDuff.Mode.SRC_IN);
            Field z = TextView.class.getDeclaredField("mEditor");
            z.setAccessible(true);
            Object mEditor = z.get(editText);


            Field f2;
            try {
                f2 = mEditor.getClass().getDeclaredField("mCursorDrawable");
            } catch (NoSuchFieldException ex) {
                // the field may be declared on the editor's superclass
                f2 = mEditor.getClass().getSuperclass().getDeclaredField("mCursorDrawable");
            }
            f2.setAccessible(true);
            f2.set(mEditor, drawables);
        } catch (Exception e) {
            Logger.log("CursorDrawable", e.getMessage());
        }

    }
}
