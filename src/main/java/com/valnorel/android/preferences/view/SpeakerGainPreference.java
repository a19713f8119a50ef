/*
 * Lets the user pick a speaker gain on a slider dialog, stores it in the default shared
 * preferences and passes it to the SIP engine. A click opens showGainDialog, which seeds the
 * slider from the saved gain. As the slider moves, onProgress relabels the dialog, and the OK
 * button's OkDialogListener saves the value, refreshes the summary and calls applySpeakerGain. The
 * slider and storage use different units, offset by 20, and each crossing between them goes
 * through toStoredGain or toDisplayGain.
 */
package com.valnorel.android.preferences.view;

import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.util.AttributeSet;

import androidx.preference.Preference;
import androidx.preference.PreferenceManager;

import com.valnorel.android.preferences.api.PreferenceSummary;
import com.valnorel.android.preferences.api.PreferenceWrapper;
import com.valnorel.android.zoiperbeta.app.R;

import valnorel.ConfigStore;
import valnorel.ContactServices;
import valnorel.PhoneUtils;
import valnorel.PreferenceStyles;
import valnorel.RegistrationException;
import valnorel.SeekBarDialog;
import valnorel.SipNativeEngine;
import valnorel.ThemedDialog;

public final class SpeakerGainPreference extends PreferenceWrapper implements Preference.OnPreferenceClickListener,
        SeekBarDialog.OnProgressChangedListener {
    /**
     * Replaced on each showGainDialog call; onProgress writes its value text, so it must be set
     * before the slider reports progress.
     */
    public SeekBarDialog gainDialog;

    public SpeakerGainPreference(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Translates dialog value to config value
     */
    public final int toStoredGain(int value) {
        // Example: slider value 25 is stored as 5, and slider value 2 is stored as -18.
        return value - 20;
    }

    /**
     * Translates config value to dialog value
     */
    public final int toDisplayGain(int value) {
        // Inverse of toStoredGain: a stored 5 shows at slider position 25, and a stored 20 shows
        // at 40.
        return value + 20;
    }

    public final CharSequence gainLabel(int gain) {
        // The label is the number followed by the speaker_gain_db_value string; both the dialog
        // value text and the summary use it.
        StringBuilder sb = new StringBuilder()
                .append(gain)
                .append(getContext().getString(R.string.speaker_gain_db_value));

        return sb.toString();
    }

    public final int getSavedGain() {
        // Reads the key that saveGain writes. When nothing is saved yet, it returns the
        // configuration value from getInteger(507), the same value applySpeakerGain compares
        // against.
        return PreferenceManager.getDefaultSharedPreferences(getContext())
                .getInt("speaker_g\u0430in", ConfigStore.getConfiguration().getInteger(507));
    }

    public final void saveGain(int gain) {
        SharedPreferences.Editor pref = PreferenceManager.getDefaultSharedPreferences(getContext()).edit();
        pref.putInt("speaker_g\u0430in", gain);
        // apply() updates the in-memory preferences at once and writes to disk asynchronously, so
        // a later getSavedGain already sees the new gain.
        pref.apply();
    }

    public class OkDialogListener implements ThemedDialog.ButtonAction {

        @Override
        public void onButtonClick(Dialog dialog) {
            SeekBarDialog infoDialog = ((SeekBarDialog) dialog);
            int gain = toStoredGain(infoDialog.getProgress());

            // Saving must come before onSummaryChanged, because that method rereads the gain from
            // preferences instead of taking it as an argument.
            saveGain(gain);
            onSummaryChanged();
            applySpeakerGain(gain);
            infoDialog.dismiss();
        }
    }

    /**
     * Sets the speaker gain. The default gain turns the custom gain off.
     *
     * @param newGain gain to apply
     */
    public void applySpeakerGain(int newGain) {
        SipNativeEngine api = ContactServices.getInstance();

        try {
            // A gain equal to the configured value only calls g3(false); any other gain calls
            // g3(true) first and then t4 with the gain.
            if (newGain == ConfigStore.getConfiguration().getInteger(507)) {
                api.g3(false);
            } else {
                api.g3(true);
                api.t4(newGain);
            }
        } catch (RegistrationException e) {
            // The gain was already saved by the OK handler, so on this exception only the engine
            // side misses the new value.
            PhoneUtils.handleException("SpeakerGainPreference", e);
        }
    }

    @Override
    public void init() {
        super.init();
        setOnPreferenceClickListener(this);
    }

    public final void showGainDialog() {
        Context context = this.getContext();

        String dialogMessage = context.getString(R.string.button_ok);
        int currentGain = getSavedGain();

        ThemedDialog.DialogButton ok = new ThemedDialog.DialogButton(dialogMessage, new OkDialogListener());
        ThemedDialog.DialogButton cancel = PreferenceStyles.createCancelButton(context);

        String dialogTitle = context.getString(R.string.pref_label_set_speaker_gain);
        gainDialog = new SeekBarDialog(context, dialogTitle, SUPPORTED_GAIN_MIN, SUPPORTED_GAIN_MAX);
        gainDialog.setCanceledOnTouchOutside(true);
        gainDialog.setCancelable(true);
        gainDialog.setOnProgressChangedListener(this);
        gainDialog.setButton1(ok);
        gainDialog.setButton2(cancel);
        // The label takes the stored gain while the slider takes the display value, so both show
        // the same setting.
        gainDialog.setValueText(gainLabel(currentGain));
        gainDialog.setProgress(toDisplayGain(currentGain));
        gainDialog.show();
    }

    @Override
    public void onSummaryChanged() {
        final PreferenceSummary summary = getPreferenceSummary();
        int gain = getSavedGain();
        summary.setCustomText(gainLabel(gain).toString());
        setSummary(summary.toString());
    }

    @Override
    public boolean onPreferenceClick(Preference preference) {
        showGainDialog();
        // Returning false reports the click as not handled by this listener.
        return false;
    }

    @Override
    public void onProgress(int progress) {
        // Converts each slider position back to stored units, so the live label matches what OK
        // would save.
        int gain = toStoredGain(progress);
        gainDialog.setValueText(gainLabel(gain));
    }

    /**
     * The supported gain for speakers.
     */
    private static final int SUPPORTED_GAIN_MIN = 2;
    private static final int SUPPORTED_GAIN_MAX = 40;
}
