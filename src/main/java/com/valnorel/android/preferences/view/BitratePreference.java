/*
 * Lets the user pick a video bitrate in a seek-bar dialog and stores it in the default shared
 * preferences under video_bitrate_int_value. A click opens showBitrateDialog, which loads the
 * stored bitrate into the bitrate field and onto the bar. Each bar movement calls onProgress,
 * which rewrites the field and the shown text. The OK callback saves the field and refreshes the
 * summary through onSummaryChanged. The field holds bits per second while the bar works in
 * kilobits, and the dialog and the field are state shared across these calls.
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

import valnorel.ThemedDialog;
import valnorel.PreferenceStyles;
import valnorel.SeekBarDialog;
import valnorel.ConfigStore;
import valnorel.Configuration2;

public class BitratePreference extends PreferenceWrapper
    implements Preference.OnPreferenceClickListener, SeekBarDialog.OnProgressChangedListener {
    
    /**
     * A new dialog is created each time one is opened; onProgress writes to it, so it must be set
     * before the bar can move.
     */
    public SeekBarDialog dialog;
    /**
     * Bitrate in bits per second, for example 512000 for 512 Kbits.
     */
    public int bitrate;
    /**
     * Static accessors that BitrateDialogCallback uses to read the field and save a value.
     */
    public static int getBitrate(BitratePreference dialog) {
        return dialog.bitrate;
    }
    public static void setBitrate(BitratePreference dialog, int value) {
        dialog.saveBitrate(value);
    }
    
    public BitratePreference(Context context, AttributeSet attrs)
    {
        super(context, attrs);
    }

    @Override
    public void init()
    {
        super.init();
        setOnPreferenceClickListener(this);
    }
    
    /**
     * Takes bits per second: 512000 gives "512 Kbits", and 1500000 gives kbps 1500 and so "1.5
     * Mbits". Integer division drops any remainder below 1000 bps.
     */
    public final String formatBitrate(int bps) {
        StringBuilder res = new StringBuilder();
        int kbps = bps / 1000;
        if (kbps < 1000) {
            res.append(kbps);
            res.append(" Kbits");
        } else {
            res.append(kbps / 1000.0);
            res.append(" Mbits");
        }
        return res.toString();
    }
    
    public final int kbpsToBps(int kbps) {
        return kbps * 1000;
    }
    
    public final int bpsToKbps(int bps) {
        return bps / 1000;
    }
    
    public final void saveBitrate(int bitrate) {
        Context context = getContext();
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        SharedPreferences.Editor edit = prefs.edit();
        edit.putInt("video_bitrate_int_value", bitrate);
        edit.apply();
    }

    /**
     * Progress is in kilobits per second, and any progress of 64 or less gives 64000 bps. Progress
     * 500 sets the field to 500000; bps becomes 500000000, and dividing it by 1000 hands
     * formatBitrate 500000 again, so the text reads "500 Kbits". Even at progress 2000, bps is
     * 2000000000, which still fits in an int.
     */
    @Override
    public void onProgress(int progress) {
        int bps;
        if (progress <= 64) {
            bitrate = 64000;
            bps = kbpsToBps(bitrate);
        } else {
            bitrate = progress * 1000;
            bps = kbpsToBps(bitrate);
        }
        dialog.setValueText(formatBitrate(bps / 1000));
    }
    
    @Override
    public boolean onPreferenceClick(Preference preference) {
        showBitrateDialog();
        // Returning false lets the preference's own click handling continue after the dialog is
        // shown.
        return false;
    }

    public final void showBitrateDialog () {
        Context context = getContext();
        ThemedDialog.ButtonAction action = new BitrateDialogCallback();
        ThemedDialog.DialogButton ok = new ThemedDialog.DialogButton(context.getString(R.string.button_ok), action);
        ThemedDialog.DialogButton cancel = PreferenceStyles.createCancelButton(context);
        String msg = context.getString(R.string.video_bitrate);
        int bitrate = getStoredBitrate();
        // The field is seeded here as well as the bar, because the OK callback reads the field and
        // not the bar.
        this.bitrate = bitrate;
        dialog = new SeekBarDialog(context, msg, 256, 2000);
        dialog.setCanceledOnTouchOutside(true);
        dialog.setCancelable(true);
        dialog.setOnProgressChangedListener(this);
        dialog.setButton1(ok);
        dialog.setButton2(cancel);
        dialog.setValueText(formatBitrate(bitrate));
        // The stored value is in bits per second and the bar is in kilobits, so 512000 places the
        // bar at 512.
        dialog.setProgress(bpsToKbps(bitrate));
        dialog.show();
    }
    
    public final int getStoredBitrate() {
        SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(getContext());
        String key = "video_bitrate_int_value";
        Configuration2 config = ConfigStore.getConfiguration();
        // Falls back to configuration integer 2705 when nothing has been saved yet.
        return pref.getInt(key, config.getInteger(2705));
    }
    
    @Override
    public void onSummaryChanged() {
        // Reads the stored value rather than the field, so the summary shows only what was
        // actually saved.
        int bitrate = getStoredBitrate();
        PreferenceSummary summary = getPreferenceSummary();
        summary.setCustomText(formatBitrate(bitrate));
        setSummary(summary.toString());
    }
    
    /**
     * Attached only to the OK button.
     */
    public class BitrateDialogCallback implements ThemedDialog.ButtonAction {

        @Override
        public void onButtonClick(Dialog dialog) {
            SeekBarDialog dB = (SeekBarDialog)dialog;
            // Saves the last value produced by onProgress. If the user never moved the bar, this
            // saves the value shown when the dialog opened.
            BitratePreference.setBitrate(BitratePreference.this, BitratePreference.getBitrate(BitratePreference.this));
            // Must run after the save above, because onSummaryChanged rereads the stored value.
            onSummaryChanged();
            dB.dismiss();
        }
        
    }
      
}
