/*
 * Seek bar dialog preference for a video bitrate whose summary shows the stored value, read from
 * default SharedPreferences with a configuration fallback, formatted in Kbits or Mbits.
 */
package com.valnorel.android.preferences.api;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;

import com.valnorel.android.zoiperbeta.app.R;

import valnorel.ConfigStore;

public class BitratePreferenceDialog extends CustomSeekBarPreferenceDialog {
    /**
     * Input is in bits per second and is integer-divided by 1000 first: 512000 gives "512 Kbits",
     * 1500000 gives 1500 and then "1.5 Mbits", and 2000000 gives "2.0 Mbits". Anything under 1000
     * truncates to "0 Kbits".
     */
    public final String formatBitrate(int bitrate) {
        bitrate /= 1000;

        if (bitrate < 1000) {
            return String.valueOf(bitrate) + " Kbits";
        } else {
            return String.valueOf(bitrate/1000.0) + " Mbits";
        }
    }

    public final int getBitrateValue() {
        return super.getIntPreference(
                "video_bitrate_int_value",
                ConfigStore.getConfiguration().getInteger(2705));
    }

    /**
     * The summary is computed once here at construction; nothing in this class recomputes it when
     * the stored value changes.
     */
    public final void init() {
        setSummary(formatBitrate(getBitrateValue()));
        setDialogLayoutResource(R.layout.preference_dialog_seekbar);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public BitratePreferenceDialog(Context context) {
        super(context);

        init();
    }

    public BitratePreferenceDialog(Context context, AttributeSet attrs) {
        super(context, attrs);

        init();
    }

    public BitratePreferenceDialog(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        init();
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public BitratePreferenceDialog(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);

        init();
    }
}
