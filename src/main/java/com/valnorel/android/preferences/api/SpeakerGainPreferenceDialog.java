/*
 * Shows a seek-bar preference dialog for speaker gain whose summary is the stored gain followed by
 * a localized suffix. Each constructor runs init, which reads the stored value through
 * getStoredGain, formats it with formatSummary and sets the seek-bar dialog layout. The summary is
 * therefore set once at construction, and nothing in this class refreshes it later.
 */
package com.valnorel.android.preferences.api;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;

import com.valnorel.android.zoiperbeta.app.R;

import valnorel.ConfigStore;

public class SpeakerGainPreferenceDialog extends CustomSeekBarPreferenceDialog {
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
	public SpeakerGainPreferenceDialog(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init();
    }

	public SpeakerGainPreferenceDialog(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    public SpeakerGainPreferenceDialog(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public SpeakerGainPreferenceDialog(Context context) {
        super(context);
        init();
    }
    
    public final void init() {
        setSummary(formatSummary(getStoredGain()).toString());
        setDialogLayoutResource(R.layout.preference_dialog_seekbar);
    }
    
    /**
     * Concatenates the number with the speaker_gain_db_value string, so -6 gives "-6" followed by
     * that suffix with nothing between them.
     */
    public final CharSequence formatSummary(int valueDb) {
        return valueDb + getContext().getString(R.string.speaker_gain_db_value);
    }
    
    /**
     * Falls back to configuration integer 507 when no value has been stored under the key.
     */
    public final int getStoredGain() {
        return super.getIntPreference("speaker_g\u0430in", ConfigStore.getConfiguration().getInteger(507));
    }
}
