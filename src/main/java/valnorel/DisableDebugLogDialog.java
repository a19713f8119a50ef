/*
 * On confirmation, turns off debug logging, deletes the log files and updates the diagnostic
 * preference screen to match. It reaches that screen through the owner activity's fragment manager
 * by the tag DiagnosticPreferenceFragment. The owner must therefore be an AppCompatActivity
 * hosting a PreferenceFragmentCompat with both the enable and the delete preferences.
 */
package valnorel;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.preference.CheckBoxPreference;
import androidx.preference.Preference;
import androidx.preference.PreferenceFragmentCompat;

import com.valnorel.android.zoiperbeta.app.R;

import java.io.File;

public class DisableDebugLogDialog extends BaseDialog2 {

    public DisableDebugLogDialog(Context context) {
        getConfig().setMessage(context.getString(R.string.delete_debug_log_msg))
            .setNegativeText(context.getString(R.string.button_cancel));
        FRAGMENT_TAG = "DiagnosticPreferenceFragmentController";
    }

    @Override
    public void onPositive(View view, Dialog ownerDialog) {
        super.onPositive(view, ownerDialog);

        Activity diagFragment = ownerDialog.getOwnerActivity();
        Fragment frag = ((AppCompatActivity) diagFragment).
                getSupportFragmentManager().findFragmentByTag("DiagnosticPreferenceFragment");
        PreferenceFragmentCompat fragment = (PreferenceFragmentCompat) frag;
        CheckBoxPreference debugPreference = (CheckBoxPreference)
                fragment.findPreference(fragment.getString(R.string.pref_key_enable_debug_log));

        try {
            // The stored value is read before setChecked(false) below, so stopResipLog runs only
            // if logging was on.
            boolean wasEnabled = debugPreference.getSharedPreferences().getBoolean(
                    fragment.getString(R.string.pref_key_enable_debug_log), false);
            if (wasEnabled) {
                ContactServices.getInstance().stopResipLog();
            }
        } catch (WrapperException e) {
            PhoneUtils.handleException("DiagnosticPreferenceFragmentController", e);
        }

        StoragePaths storagePaths = StoragePathsFactory.createStoragePaths();
        File logFolder = new File(storagePaths.getLogDir());
        if (logFolder.isDirectory()) {
            String[] children = logFolder.list();
            // Only direct children of the log folder are deleted. File.delete removes a
            // subdirectory only if it is empty, and its result is ignored here.
            for (int i = 0; i < children.length; i++) {
                new File(logFolder, children[i]).delete();
            }
        }

        Preference deletePreference = fragment.findPreference(fragment.getString(R.string.pref_key_delete_debug_log));

        // Unchecks the logging toggle and sets the delete entry's summary to the no-file text.
        debugPreference.setChecked(false);
        deletePreference.setSummary(fragment.getString(R.string.delete_debug_log_file_not_existing_summary));
    }

}
