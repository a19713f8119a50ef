/*
 * Reads two integers for engine start-up. The first is parsed from a string in the default shared
 * preferences, and the second is delegated to DiagnosticPreferenceFragment.
 */
package valnorel;

import android.preference.PreferenceManager;

import com.valnorel.android.phone.ValnorelApp;
import com.valnorel.android.zoiperbeta.app.R;

/**
 * The two diagnostic audio settings the engine is configured with at start: the Java driver's
 * record source and the audio mode, both stored as strings by their list preferences.
 */
public final class EngineSettings {
    private EngineSettings() {
    }

    /**
     * Record source as last chosen in the diagnostics screen; 0 (the platform default source)
     * when never set.
     */
    public static int getBaseSetting() {
        // The value is stored as a string, so a stored value that is not a whole number makes
        // parseInt throw NumberFormatException.
        return Integer.parseInt(PreferenceManager.getDefaultSharedPreferences(ValnorelApp.getContext()).getString(ValnorelApp.getContext().getString(R.string.pref_key_java_driver_audio_record_source), String.valueOf(0)));
    }

    public static int getExtraSetting() {
        return DiagnosticPreferenceFragment.getAudioMode();
    }
}
