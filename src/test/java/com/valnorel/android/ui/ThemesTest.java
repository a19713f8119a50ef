/*
 * Drives the theme screens through the preference container and checks that choosing a theme or
 * custom colours changes the colours ColorResources2 returns. The first test opens the themes
 * activity from a preference, applies a theme other than the current one, and expects a new stored
 * theme id, a new primary background colour, a ColorsChanged broadcast and a finishing activity.
 * The second buys Gold, opens the colour picker, sets a background colour with RGB sliders, and
 * confirms the preview shown on leaving. It expects that colour to take effect with theme use
 * turned off. setUp clears the static statistics collector before the lazily created app is
 * fetched.
 */
package com.valnorel.android.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.SeekBar;

import androidx.fragment.app.DialogFragment;
import androidx.preference.Preference;
import androidx.preference.PreferenceFragmentCompat;
import androidx.viewpager.widget.ViewPager;

import com.valnorel.android.calls.EngineRun;
import com.valnorel.android.phone.ValnorelApp;
import com.valnorel.android.preferences.ValnorelPreferenceActivityContainer;
import com.valnorel.android.zoiperbeta.app.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import valnorel.BackgroundStatistics;
import valnorel.ColorPickerPreferenceFragment;
import valnorel.ColorResources2;
import valnorel.ThemePrefs;

/** The theme picker and the custom colour picker recolour the app through ColorResources2. */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class ThemesTest {

    private Application app;

    @Before
    public void setUp() {
        // The app starts once per process: drop the start-once statistics collector of an earlier test's app.
        ReflectionHelpers.setStaticField(BackgroundStatistics.class, "instance", null);
        app = RuntimeEnvironment.getApplication();
    }

    @Test
    public void customizeOpensThemesWhoseApplyButtonRecoloursTheApp() {
        // Extra 108 selects which preference screen the container shows; the theme button is
        // looked up on that screen.
        Intent customize = new Intent(app, ValnorelPreferenceActivityContainer.class).putExtra("PreferenceFragmentTag", 108);
        ValnorelPreferenceActivityContainer container =
                Robolectric.buildActivity(ValnorelPreferenceActivityContainer.class, customize).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        PreferenceFragmentCompat screen = (PreferenceFragmentCompat) container.getSupportFragmentManager()
                .findFragmentById(com.google.android.material.R.id.container);
        Preference theme = screen.findPreference(screen.getString(R.string.pref_key_theme_button));
        theme.performClick();
        // The theme preference starts ThemesActivity, and its recorded intent is replayed so the
        // activity gets the same extras.
        Intent started = shadowOf(container).getNextStartedActivity();
        assertEquals(ThemesActivity.class.getName(), started.getComponent().getClassName());

        ThemesActivity themes = Robolectric.buildActivity(ThemesActivity.class, started).setup().get();
        // The outer pager is moved to page 1 and the looper idled, so that page change has settled
        // before the inner theme pager is driven.
        themes.settingsPager.setCurrentItem(1);
        shadowOf(Looper.getMainLooper()).idle();
        ViewPager themePager = themes.findViewById(R.id.themes_view_pager);
        // The theme id and colour before the change are kept so the assertions can prove that both
        // moved.
        int before = ThemePrefs.getCurrentThemeId(app);
        int colourBefore = ColorResources2.getInstance().getColor(R.color.primary_background);
        // A pager position other than the current theme's is picked. If the current theme is at
        // index 1, position 2 is used; otherwise, including index 0 or an id not in the list (-1),
        // position 1 is used.
        int pick = themes.themeIds.indexOf(before) == 1 ? 2 : 1;
        themePager.setCurrentItem(pick);
        // The apply button stores the shown theme, recolours and broadcasts; idling delivers
        // whatever it posted.
        themes.findViewById(R.id.apply_theme_button).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals((int) themes.themeIds.get(pick), ThemePrefs.getCurrentThemeId(app));
        assertNotEquals(colourBefore, ColorResources2.getInstance().getColor(R.color.primary_background));
        // The broadcast is matched by its action string among all intents the application has
        // sent.
        assertTrue(shadowOf(app).getBroadcastIntents().stream()
                .anyMatch(i -> "com.valnorel.android.util.themeframework.ColorsChanged".equals(i.getAction())));
        // Applying a theme also closes the themes screen.
        assertTrue(themes.isFinishing());
    }

    @Test
    public void customColoursArePreviewedOnLeavingThePickerAndApplied() throws Exception {
        // Custom colours come with Gold: the customize screen then opens the picker.
        EngineRun.buy((ValnorelApp) app, "valnorel_gold");
        // The same extra 108 as the first test; the picker preference on this screen only starts
        // the picker once Gold has been bought.
        Intent customize = new Intent(app, ValnorelPreferenceActivityContainer.class).putExtra("PreferenceFragmentTag", 108);
        ValnorelPreferenceActivityContainer settings =
                Robolectric.buildActivity(ValnorelPreferenceActivityContainer.class, customize).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        PreferenceFragmentCompat customizeScreen = (PreferenceFragmentCompat) settings.getSupportFragmentManager()
                .findFragmentById(com.google.android.material.R.id.container);
        customizeScreen.findPreference(app.getString(R.string.color_picker_button_pref_key)).performClick();
        // The picker is started as another preference container activity, and that intent is
        // replayed to build it.
        Intent picker = shadowOf(settings).getNextStartedActivity();
        ValnorelPreferenceActivityContainer container =
                Robolectric.buildActivity(ValnorelPreferenceActivityContainer.class, picker).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        PreferenceFragmentCompat screen = (PreferenceFragmentCompat) container.getSupportFragmentManager()
                .findFragmentById(com.google.android.material.R.id.container);
        // The replayed intent must give the colour picker fragment, or the preference lookups
        // below would target another screen.
        assertTrue(screen instanceof ColorPickerPreferenceFragment);
        // The background row's picker: red, green and blue sliders, then OK.
        screen.findPreference(app.getString(R.string.background_color_pref_key_temp)).performClick();
        // The click shows an AlertDialog whose custom area holds a group of sliders; the group's
        // first child is not a slider, so the sliders are children 1 to 3.
        AlertDialog sliderDialog = (AlertDialog) ShadowDialog.getLatestDialog();
        ViewGroup sliders = (ViewGroup) ((ViewGroup) sliderDialog.findViewById(android.R.id.custom)).getChildAt(0);
        // Red, green and blue in that order. With full alpha the stored int becomes 0xFF123456,
        // that is FF, then 12, 34 and 56.
        int[] rgb = {0x12, 0x34, 0x56};
        for (int i = 0; i < 3; i++) {
            ((SeekBar) sliders.getChildAt(i + 1)).setProgress(rgb[i]);
        }
        sliderDialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // OK writes the colour under the temp key in the picker's shared preferences; at this
        // point the colour is only stored, not yet applied.
        assertEquals(0xFF123456, screen.getPreferenceManager().getSharedPreferences()
                .getInt(app.getString(R.string.background_color_pref_key_temp), 0));

        // The home item does not close the container while a colour is pending. It shows
        // ThemePreviewDialogFragment instead, which isFinishing being false confirms.
        container.onOptionsItemSelected(new RoboMenuItem(android.R.id.home));
        shadowOf(Looper.getMainLooper()).idle();
        DialogFragment preview = (DialogFragment) container.getSupportFragmentManager()
                .findFragmentByTag("ThemePreviewDialogFragment");
        assertFalse(container.isFinishing());
        // Confirming the preview is what applies the colour, so only after this click does
        // ColorResources2 return it.
        preview.getDialog().findViewById(R.id.posButton).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(0xFF123456, ColorResources2.getInstance().getColor(R.color.primary_background));
        // Applying custom colours turns theme use off, so the stored theme no longer decides the
        // colours.
        assertFalse(ThemePrefs.isUseTheme(app));
    }
}
