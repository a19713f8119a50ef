/*
 * Gives the shared preference-fragment base the audio preferences XML and the audio screen title.
 * Value changes need no extra handling here, so onPreferenceValueChanged is left empty.
 */
package valnorel;

import android.content.SharedPreferences;

import com.valnorel.android.zoiperbeta.app.R;

public class AudioPreferenceFragment extends BasePreferenceFragment {

    @Override
    public void onPreferenceValueChanged(SharedPreferences sharedPreferences, String key) {

    }

    @Override
    public int getPreferencesResId() {
        return R.xml.audio_preferences;
    }

    @Override
    public int getTitleResId() {
        return R.string.pref_title_audio;
    }
}
