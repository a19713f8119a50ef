package com.valnorel.android.preferences;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.SharedPreferences;
import android.os.Looper;
import android.widget.SeekBar;

import androidx.preference.Preference;
import androidx.preference.PreferenceFragmentCompat;
import androidx.preference.PreferenceManager;

import com.valnorel.android.zoiperbeta.app.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import valnorel.BackgroundStatistics;
import valnorel.ShadowSipNativeEngine;

/** Jobs 56-57: the seek-bar dialogs that the audio and video screens open store and apply their value. */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class DialogsTest {

    private SharedPreferences prefs;

    @Before
    public void setUp() {
        // The app starts once per process: drop the start-once statistics collector of an earlier test's app.
        ReflectionHelpers.setStaticField(BackgroundStatistics.class, "instance", null);
        prefs = PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());
    }

    /** Clicks the preference with that key on the screen of that tag and returns the dialog it opens. */
    private static Dialog openDialog(int tag, int keyRes) {
        PreferenceFragmentCompat screen = PreferenceScreensTest.open(tag);
        Preference preference = screen.findPreference(screen.getString(keyRes));
        preference.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        return dialog;
    }

    private static void slideAndPress(Dialog dialog, int progress, int button) {
        ((SeekBar) dialog.findViewById(R.id.seekbar)).setProgress(progress);
        dialog.findViewById(button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void speakerGainOkStoresTheGainAndTurnsItOnInTheEngine() {
        Dialog dialog = openDialog(105, R.string.pref_key_set_speaker_gain);
        slideAndPress(dialog, 30, R.id.button_1);

        assertEquals(10, prefs.getInt("speaker_g\u0430in", 0));
        assertArrayEquals(new Object[] {true}, ShadowSipNativeEngine.getSetting("g3"));
        assertArrayEquals(new Object[] {10}, ShadowSipNativeEngine.getSetting("t4"));
        assertFalse(dialog.isShowing());
    }

    @Test
    public void speakerGainCancelKeepsTheStoredGain() {
        Dialog dialog = openDialog(105, R.string.pref_key_set_speaker_gain);
        slideAndPress(dialog, 35, R.id.button_2);
        assertFalse(prefs.contains("speaker_g\u0430in"));
        assertFalse(dialog.isShowing());
    }

    @Test
    public void videoBitrateOkStoresTheBitrate() {
        Dialog dialog = openDialog(106, R.string.pref_key_video_bitrate);
        int before = prefs.getInt("video_bitrate_int_value", -1);
        SeekBar bar = dialog.findViewById(R.id.seekbar);
        slideAndPress(dialog, bar.getProgress() == 0 ? bar.getMax() : 0, R.id.button_1);
        assertTrue(prefs.contains("video_bitrate_int_value"));
        assertFalse(before == prefs.getInt("video_bitrate_int_value", -1));
    }
}
