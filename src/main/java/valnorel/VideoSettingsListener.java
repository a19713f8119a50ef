/*
 * When FeatureFlags2.isVideoAllowed() is false, adds two resource strings to the lists that
 * getStringList returns for 2003 and 2201; otherwise it returns without touching the
 * configuration.
 */
package valnorel;

import android.content.Context;

import com.valnorel.android.zoiperbeta.app.R;

public class VideoSettingsListener implements ConfigListener {

    @Override
    public void onConfigure(Configuration2 config, Context context) {
        if (FeatureFlags2.isVideoAllowed()) {
            return;
        }
        config.getStringList(
                2003
        ).add(
                context.getString(R.string.config_label_video)
        );
        config.getStringList(
                2201
        ).add(
                context.getString(R.string.pref_key_video_codec_settings)
        );
    }
}
