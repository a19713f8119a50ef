package valnorel;

import com.valnorel.android.zoiperbeta.app.R;

/**
 * Video settings screen built from video_preferences (resolution, frame rate, bitrate). The
 * bitrate and resolution preferences open their own dialogs through BasePreferenceFragment; the
 * values are read where video calls are set up.
 */
public class VideoSettingsFragment extends BasePreferenceFragment {

    @Override
    public int getPreferencesResId() {
        return R.xml.video_preferences;
    }

    @Override
    public int getTitleResId() {
        return R.string.config_label_video;
    }
}
