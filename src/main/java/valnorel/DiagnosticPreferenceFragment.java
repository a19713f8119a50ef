/*
 * Drives the diagnostics settings screen: onCreate looks up its preferences and attaches
 * listeners, which turn clicks and changes into logging, reporting, audio tuning and crash-test
 * actions. Debug-log toggling, deletion and sending each pass two gates first, the storage
 * permission through permissionHelper and external storage through debugLogStorage. Sending a
 * debug log runs from the click through a confirm dialog to onSendLogConfirmed, which stops
 * logging and starts an email intent carrying FileProvider URIs of the log files. Logcat reports
 * go out through ReportSender, whose callbacks post a toast on the UI thread and re-enable the
 * verbose-logging preference. Audio preferences are parsed to ints and passed to ContactServices.
 */
package valnorel;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.core.content.FileProvider;
import androidx.preference.CheckBoxPreference;
import androidx.preference.ListPreference;
import androidx.preference.Preference;
import androidx.preference.PreferenceManager;

import com.valnorel.android.phone.ValnorelApp;
import com.valnorel.android.zoiperbeta.app.R;

import java.io.File;
import java.text.DecimalFormat;
import java.util.ArrayList;

import org.json.JSONObject;

public class DiagnosticPreferenceFragment extends BasePreferenceFragment {
    public ValnorelApp app = ValnorelApp.getInstance();
    public ContactServices coreController = ContactServices.getInstance();
    /**
     * The fields below are assigned in onCreate and dereferenced without null checks by the
     * listeners and helpers, which therefore work only after onCreate has run.
     */
    public StoragePaths debugLogStorage;
    public PermissionHelper permissionHelper;
    public Preference deleteLogPreference;
    public Preference sendLogPreference;
    public Preference latencyCheckPreference;
    public Preference startVerboseLoggingPreference;
    public CheckBoxPreference debugLogPreference;

    /**
     * Builds a JSON report from the activity, stores it as a LogReport, refreshes the logger and
     * starts ReportSender; the result arrives later through the listener. Both outcomes, and a
     * ReportException thrown while building or storing, go to onLogSendSucceeded or
     * onLogSendFailed, which also re-enable the verbose-logging preference. Returns false on every
     * path.
     */
    private boolean sendLogcat(Preference preference) {
        try {
            JSONObject report = new MinimalReportCollector().buildReport(this.getActivity());
            CrashReport logReport = new LogReport(this.getActivity(), report);
            logReport.store();
            AppLogState.getInstance().refreshLogger();
            ReportSender sender = new ReportSender(logReport);
            sender.setListener(new ReportSender.ReportSenderListener() {
                @Override
                public void onReportSent(String message) {
                    onLogSendSucceeded();
                }

                @Override
                public void onReportSendFailed(String message) {
                    onLogSendFailed();
                }
            });
            sender.start();
        } catch (ReportException e) {
            this.onLogSendFailed();
        }
        return false;
    }

    /**
     * Paired with refreshVerboseLoggingOnUiThread: this turns power save on and disables the
     * preference so it cannot be started twice, and the preference comes back only after a logcat
     * send reports success or failure, which also turns power save off. Returns false.
     */
    private boolean startVerboseLogging(Preference preference) {
        ValnorelApp.enablePowerSave();
        this.startVerboseLoggingPreference.setEnabled(false);
        ToastHelper.showToast(R.string.diagnostics_reference_fragment_verbose_logging_started);

        return false;
    }

    /**
     * Stored as a string by the list preference; when the key is absent the default "3" is parsed.
     * The list entry values are "1" to "4" from getAudioSourceEntries, so a value chosen on this
     * screen parses to 1 through 4.
     */
    public static int getAudioSourcePreset() {
        return Integer.parseInt(PreferenceManager.getDefaultSharedPreferences(ValnorelApp.getContext()).getString(ValnorelApp.getContext().getString(R.string.pref_key_set_audio_source_preset), String.valueOf(3)));
    }

    /**
     * Same pattern as getAudioSourcePreset for the audio-mode key, with 3 as the default when
     * nothing is stored.
     */
    public static int getAudioMode() {
        return Integer.parseInt(PreferenceManager.getDefaultSharedPreferences(ValnorelApp.getContext()).getString(ValnorelApp.getContext().getString(R.string.pref_key_set_audio_mode), String.valueOf(3)));
    }

    private void enableVerboseLoggingPreference() {
        this.startVerboseLoggingPreference.setEnabled(true);
    }

    /**
     * Preference changes on this screen are handled by the per-preference listeners set in
     * onCreate, so this callback does nothing.
     */
    @Override
    public void onPreferenceValueChanged(SharedPreferences preferences, String key) {
    }

    /**
     * When the fragment is detached getActivity returns null and the message is dropped; the
     * activity is held in a local so the posted lambda uses the instance that was checked.
     */
    public final void showMessageOnUiThread(int messageId) {
        Activity activity = this.getActivity();
        if (activity != null) {
            activity.runOnUiThread(() -> ToastHelper.showMessage(activity, messageId));
        }
    }

    /**
     * Sums file lengths in bytes, recursing into each entry that is not a regular file. Example: a
     * folder with files of 1,048,576 and 524,288 bytes and a subfolder holding 524,288 bytes gives
     * 2,097,152.
     */
    public double getDirectorySize(File directory) {
        double size = 0;
        File[] files = directory.listFiles();
        int count = files.length;
        int index = 0;
        while (index < count) {
            File file = files[index];
            if (file.isFile()) {
                size += (double) file.length();
            }
            else {
                size += this.getDirectorySize(file);
            }

            ++index;
        }

        return size;
    }

    /**
     * Divides the byte total by 1,048,576 (2 to the 20th) and formats with up to two decimals,
     * dropping trailing zeros: 2,097,152 bytes gives "2" and 1,572,864 gives "1.5", then the
     * megabyte unit string is appended.
     */
    public final String formatFileSize(File directory) {
        double size = this.getDirectorySize(directory);
        DecimalFormat format = new DecimalFormat("##.##");
        return format.format(size / 1048576) + this.getString(R.string.network_statistics_megabyte);
    }

    /**
     * Power save is turned off even when the fragment is detached; only re-enabling the preference
     * needs the activity and the UI thread.
     */
    public final void refreshVerboseLoggingOnUiThread() {
        ValnorelApp.disablePowerSave();
        Activity activity = this.getActivity();
        if (activity != null) {
            activity.runOnUiThread(() -> this.enableVerboseLoggingPreference());
        }
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        // Must be set before updateDebugLogSummary below, which reads it along with
        // deleteLogPreference.
        this.debugLogStorage = StoragePathsFactory.createStoragePaths();
        // Each findPreference result is cast or dereferenced directly, so every key looked up here
        // must exist in diagnostic_preference.
        this.debugLogPreference = (CheckBoxPreference) this.findPreference(this.getString(R.string.pref_key_enable_debug_log));
        this.debugLogPreference.setOnPreferenceChangeListener(new DebugLogChangeListener());
        this.deleteLogPreference = this.findPreference(this.getString(R.string.pref_key_delete_debug_log));
        this.deleteLogPreference.setOnPreferenceClickListener(new DeleteDebugLogClickListener());
        this.findPreference(this.getString(R.string.pref_key_show_diagnostics)).setOnPreferenceChangeListener(new DiagnosticsChangeListener());
        this.updateDebugLogSummary();
        this.sendLogPreference = this.findPreference(this.getString(R.string.pref_key_sent_debug_log));
        this.sendLogPreference.setOnPreferenceClickListener(new SendDebugLogClickListener());
        this.latencyCheckPreference = this.findPreference(this.getString(R.string.pref_key_latency_check));
        // The latency-check listener takes no action and returns false.
        this.latencyCheckPreference.setOnPreferenceClickListener(preference -> false);
        this.startVerboseLoggingPreference = this.findPreference(this.getString(R.string.pref_key_start_verbose_logging));
        // If power save is already on, the preference starts disabled and gets no click listener.
        if (ValnorelApp.isPowerSave()) {
            this.startVerboseLoggingPreference.setEnabled(false);
        }
        else {
            this.startVerboseLoggingPreference.setOnPreferenceClickListener(preference -> this.startVerboseLogging(preference));
        }

        this.findPreference(this.getString(R.string.pref_key_send_logcat)).setOnPreferenceClickListener(preference -> this.sendLogcat(preference));
        ListPreference audioSourcePreference = (ListPreference) this.findPreference(this.getString(R.string.pref_key_set_audio_source_preset));
        // Replaces the entry values with "1" to "4", the range getAudioSourcePreset parses back.
        audioSourcePreference.setEntryValues(this.getAudioSourceEntries());
        audioSourcePreference.setOnPreferenceChangeListener((preference, value) -> DiagnosticPreferenceFragment.onAudioSourcePresetChange(preference, value));
        this.findPreference(this.getString(R.string.pref_key_set_sampling_rate)).setOnPreferenceChangeListener((preference, value) -> DiagnosticPreferenceFragment.onSamplingRateChange(preference, value));
        this.findPreference(this.getString(R.string.pref_key_java_driver_audio_record_source)).setOnPreferenceChangeListener((preference, value) -> DiagnosticPreferenceFragment.onAudioRecordSourceChange(preference, value));
        this.findPreference(this.getString(R.string.pref_key_enable_logcat_logger)).setOnPreferenceChangeListener((preference, value) -> DiagnosticPreferenceFragment.onLogcatLoggerChange(preference, value));
        // One listener class serves all three crash tests; the CrashType passed in picks the
        // branch in onPreferenceClick.
        this.findPreference(this.getString(R.string.pref_key_java_crash)).setOnPreferenceClickListener(new CrashSimulationListener(CrashType.JAVA));
        this.findPreference(this.getString(R.string.pref_key_native_crash)).setOnPreferenceClickListener(new CrashSimulationListener(CrashType.NATIVE));
        this.findPreference(this.getString(R.string.pref_key_simulate_anr)).setOnPreferenceClickListener(new CrashSimulationListener(CrashType.ANR));
        this.permissionHelper = PermissionGroups.getStorageHelper();
    }

    /**
     * Code 2 is the request code used by ensureStoragePermission, and 0 equals
     * PackageManager.PERMISSION_GRANTED; only the first permission's result is checked and
     * broadcast.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        if ((permissions.length > 0) && (requestCode == 2)) {
            if (grantResults[0] == 0) {
                StoragePermissionHelper.sendBroadcast2(this.getActivity(), permissions[0]);
            }
        }
    }

    public final CharSequence[] getAudioSourceEntries() {
        return new String[]{String.valueOf(1), String.valueOf(2), String.valueOf(3), String.valueOf(4)};
    }

    @Override
    public int getPreferencesResId() {
        return R.xml.diagnostic_preference;
    }

    @Override
    public int getTitleResId() {
        return R.string.config_label_diagnostic;
    }

    public final void onLogSendSucceeded() {
        this.showMessageOnUiThread(R.string.diagnostics_reference_fragment_logcat_send_success);
        this.refreshVerboseLoggingOnUiThread();
    }

    public final void onLogSendFailed() {
        this.showMessageOnUiThread(R.string.diagnostics_reference_fragment_logcat_send_failed);
        this.refreshVerboseLoggingOnUiThread();
    }

    /**
     * Three summaries: an error when external storage is unavailable, the folder size when the log
     * folder exists and has entries, and a no-file text otherwise.
     */
    public final void updateDebugLogSummary() {
        if (!this.debugLogStorage.hasExternalStorage()) {
            this.deleteLogPreference.setSummary(this.getString(R.string.error_msg_cannot_read_extarnal_storage));
        }
        else {
            File logDir = new File(this.debugLogStorage.getLogDir());
            // list returns null when the path is not a readable directory, which is checked before
            // its length is read.
            if ((logDir.exists()) && (logDir.list() != null && logDir.list().length != 0)) {
                this.deleteLogPreference.setSummary(this.getString(R.string.delete_debug_log_summary, new Object[]{this.formatFileSize(logDir)}));
            }
            else {
                this.deleteLogPreference.setSummary(this.getString(R.string.delete_debug_log_file_not_existing_summary));
            }
        }
    }

    /**
     * Not cancelable, so back or an outside tap does not close it; only Send, which runs
     * onSendLogConfirmed, or Cancel, which just dismisses.
     */
    public final void showSendLogDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this.getActivity());
        builder.setMessage(this.getString(R.string.send_debug_log_mail_msg));
        builder.setCancelable(false);
        builder.setPositiveButton(this.getString(R.string.send_mail), (dialogInterface, which) -> this.onSendLogConfirmed(dialogInterface, which));
        builder.setNegativeButton(this.getString(R.string.button_cancel), (dialogInterface, which) -> dialogInterface.dismiss());
        Dialog dialog = builder.create();
        // Window.FEATURE_NO_TITLE
        dialog.requestWindowFeature(1);
        dialog.show();
    }

    /**
     * Attaches each top-level log file as a content URI and addresses the mail to configuration
     * entry 1311; the subject joins, with newlines, a fixed title, the app name and version, and
     * text built from coreController.g4() and the device's manufacturer, brand, model and Android
     * release.
     */
    public final void sendDebugLogEmail() {
        ArrayList<Uri> logFiles = this.getLogFileUris(new File(this.debugLogStorage.getLogDir()));
        String[] recipients = new String[]{ConfigStore.getConfiguration().getString(1311)};
        Intent intent = new Intent("android.intent.action.SEND_MULTIPLE");
        intent.setType("plain/text");
        intent.putExtra("android.intent.extra.EMAIL", recipients);
        intent.putExtra("android.intent.extra.SUBJECT", "Voxlane for Android debug log" + "\n" + this.getString(R.string.about_title, new Object[]{this.getString(R.string.application_name), this.app.versionName}) + "\n" + this.getString(R.string.about_label_library_revision, new Object[]{this.coreController.g4() + "\n" + this.getString(R.string.about_label_manufacturer, new Object[]{Build.MANUFACTURER}) + "\n" + this.getString(R.string.about_label_brand, new Object[]{Build.BRAND}) + "\n" + this.getString(R.string.about_label_model, new Object[]{Build.MODEL}) + "\n" + this.getString(R.string.sent_mail_android_version, new Object[]{Build.VERSION.RELEASE})}));
        intent.putParcelableArrayListExtra("android.intent.extra.STREAM", logFiles);
        intent.addFlags(0x10000000);
        // Replaces all flags with FLAG_GRANT_READ_URI_PERMISSION.
        intent.setFlags(1);
        ActivityUtils.startActivityOrToast(this.getActivity(), intent, R.string.no_activity_to_handle_msg);
    }

    /**
     * If a rationale should be shown, permissionHelper's dialog is shown instead of requesting;
     * otherwise the permissions are requested with code 2, answered in onRequestPermissionsResult,
     * and marked as requested.
     */
    public final void ensureStoragePermission() {
        if (this.permissionHelper.shouldShowRationale(this.getActivity())) {
            this.permissionHelper.showRequestDialog(this.getActivity());
        }
        else {
            this.requestStoragePermissions(this.permissionHelper.getPermissions(), 2);
            this.permissionHelper.markPermissionsRequested();
        }
    }

    /**
     * Stops resip logging only when debug logging is on, and a RegistrationException from it is
     * handled without stopping the send. setChecked on an androidx preference does not call its
     * change listener, so unchecking here does not run DebugLogChangeListener.
     */
    private void onSendLogConfirmed(DialogInterface dialogInterface, int which) {
        try {
            if (AppDebugSettings.isDebugLogEnabled()) {
                this.coreController.stopResipLog();
            }
        }
        catch (RegistrationException e) {
            PhoneUtils.handleException("DiagnosticPreferenceFragment", e);
        }

        this.debugLogPreference.setChecked(false);
        this.sendDebugLogEmail();
        dialogInterface.dismiss();
    }

    /**
     * Passes the parsed rate to i5 with zeros around it, and returns true even after a
     * RegistrationException, so the new value is saved whether or not the call succeeded.
     */
    public static boolean onSamplingRateChange(Preference preference, Object value) {
        try {
            ContactServices.getInstance().i5(0, Integer.parseInt(((String) value)), 0);
            return true;
        }
        catch (RegistrationException e) {
            Logger.log("DiagnosticPreferenceFragment", e.getMessage());
            return true;
        }
    }

    /**
     * Fragment.requestPermissions targets API 23, where runtime permissions began; results come
     * back through onRequestPermissionsResult.
     */
    @TargetApi(23)
    public final void requestStoragePermissions(String[] permissions, int requestCode) {
        this.requestPermissions(permissions, requestCode);
    }

    /**
     * Passes the parsed source to r0 and accepts the change.
     */
    public static boolean onAudioRecordSourceChange(Preference preference, Object value) {
        ContactServices.getInstance().r0(Integer.parseInt(((String) value)));
        return true;
    }

    /**
     * Casts the new value to Boolean and passes it to AppLogState; the change is accepted.
     */
    public static boolean onLogcatLoggerChange(Preference preference, Object value) {
        AppLogState.getInstance().setLoggerEnabled(((Boolean) value));
        return true;
    }

    /**
     * Only top-level entries that are not directories are shared, so files in subfolders are not
     * attached even though getDirectorySize counts them. getUriForFile throws
     * IllegalArgumentException for a file outside the paths the provider is configured with.
     */
    public final ArrayList<Uri> getLogFileUris(File directory) {
        ArrayList<Uri> uris = new ArrayList<>();
        File[] files = directory.listFiles();
        int count = files.length;
        int index;
        for (index = 0; index < count; ++index) {
            File file = files[index];
            if (!file.isDirectory()) {
                uris.add(FileProvider.getUriForFile(this.getActivity().getApplicationContext(), "com.valnorel.android.zoiperbeta.app.provider.file", file));
            }
        }

        return uris;
    }

    /**
     * Like onSamplingRateChange, a RegistrationException is logged and the change is still
     * accepted.
     */
    public static boolean onAudioSourcePresetChange(Preference preference, Object value) {
        try {
            ContactServices.getInstance().x8(Integer.parseInt(((String) value)));
        }
        catch (RegistrationException e) {
            Logger.log("DiagnosticPreferenceFragment", e.getMessage());
        }

        return true;
    }

    /**
     * Returns false on every path; after both the permission and storage checks pass, it only
     * shows DisableDebugLogDialog.
     */
    public class DeleteDebugLogClickListener implements Preference.OnPreferenceClickListener {
        @Override
        public boolean onPreferenceClick(Preference preference) {
            if (!DiagnosticPreferenceFragment.this.permissionHelper.hasPermissions(preference.getContext())) {
                DiagnosticPreferenceFragment.this.ensureStoragePermission();
                return false;
            }

            if (!DiagnosticPreferenceFragment.this.debugLogStorage.hasExternalStorage()) {
                ToastHelper.showMessage(DiagnosticPreferenceFragment.this.getActivity(), R.string.error_msg_cannot_read_extarnal_storage);
                return false;
            }

            new DisableDebugLogDialog(DiagnosticPreferenceFragment.this.getActivity()).show(ActivityUtils.findAppCompatActivity(DiagnosticPreferenceFragment.this.getActivity()).getSupportFragmentManager());
            return false;
        }
    }

    public class CrashSimulationListener implements Preference.OnPreferenceClickListener {
        public final CrashType crashType;

        public CrashSimulationListener(CrashType crashType) {
            this.crashType = crashType;
        }

        /**
         * Runs before the crash path in onPreferenceClick, so the flag is set in memory first;
         * apply persists it asynchronously.
         */
        public final void saveSimulatedCrashFlag() {
            PreferenceManager.getDefaultSharedPreferences(DiagnosticPreferenceFragment.this.getActivity()).edit().putBoolean(DiagnosticPreferenceFragment.this.getString(R.string.pref_key_is_simulated_crash), true).apply();
        }

        public final void crashNative() {
            try {
                ContactServices.getInstance().f10();
            } catch (RegistrationException e) {
                Logger.log("DiagnosticPreferenceFragment", "Native crash trigger failed: " + e);
            }
        }

        public final void throwJavaCrash() {
            throw new SimulatedCrashException(DiagnosticPreferenceFragment.this.getContext().getResources().getString(R.string.test_exception_message));
        }

        // Blocks the main thread on purpose so that the system reports an ANR.
        public final void hangForAnr() {
            while (true) {
            }
        }

        @Override
        public boolean onPreferenceClick(Preference preference) {
            this.saveSimulatedCrashFlag();
            // JAVA throws and ANR never returns, so the false below is reached only for NATIVE
            // after f10 returns or fails.
            switch (this.crashType) {
                case JAVA: {
                    throwJavaCrash();
                    break;
                }
                case NATIVE: {
                    crashNative();
                    break;
                }
                case ANR: {
                    hangForAnr();
                    break;
                }
                default:
                    break;
            }

            return false;
        }
    }

    public enum CrashType {
        JAVA,
        NATIVE,
        ANR;

        /**
         * Returns a new array on each call, in the same order as values().
         */
        public static CrashType[] getAllTypes() {
            return new CrashType[]{JAVA, NATIVE, ANR};
        }
    }

    /**
     * Returning false rejects the toggle, leaving the checkbox as it was, when permission or
     * storage is missing. Otherwise the log folder is created if absent, logging is started or
     * stopped to match the new value, and the change is accepted even if that call throws.
     */
    public class DebugLogChangeListener implements Preference.OnPreferenceChangeListener {
        @Override
        public boolean onPreferenceChange(Preference preference, Object value) {
            if (!DiagnosticPreferenceFragment.this.permissionHelper.hasPermissions(preference.getContext())) {
                DiagnosticPreferenceFragment.this.ensureStoragePermission();
                return false;
            }

            if (!DiagnosticPreferenceFragment.this.debugLogStorage.hasExternalStorage()) {
                ToastHelper.showMessage(DiagnosticPreferenceFragment.this.getActivity(), R.string.error_msg_cannot_read_extarnal_storage);
                return false;
            }

            File logDir = new File(DiagnosticPreferenceFragment.this.debugLogStorage.getLogDir());
            if (!logDir.exists()) {
                logDir.mkdirs();
            }

            try {
                if ((Boolean) value) {
                    DiagnosticPreferenceFragment.this.coreController.startResipLog();
                }
                else {
                    DiagnosticPreferenceFragment.this.coreController.stopResipLog();
                }
            }
            catch (RegistrationException e) {
                PhoneUtils.handleException("DiagnosticPreferenceFragment", e);
            }

            return true;
        }
    }

    /**
     * Switching diagnostics off clears the debug flag and stops resip logging; any change, on or
     * off, then sets StateHolder active and is accepted.
     */
    public class DiagnosticsChangeListener implements Preference.OnPreferenceChangeListener {
        @Override
        public boolean onPreferenceChange(Preference preference, Object value) {
            if (!(Boolean) value) {
                AppDebugSettings.setDebugFlag(false);
                try {
                    DiagnosticPreferenceFragment.this.coreController.stopResipLog();
                }
                catch (RegistrationException e) {
                    Logger.log("DiagnosticPreferenceFragment", e.getMessage());
                }
            }

            StateHolder.setActive(true);
            return true;
        }
    }

    /**
     * Shows the confirm dialog only when the log folder exists and has entries; a missing or empty
     * folder gives the same no-file message. Returns false on every path.
     */
    public class SendDebugLogClickListener implements Preference.OnPreferenceClickListener {
        @Override
        public boolean onPreferenceClick(Preference preference) {
            if (!DiagnosticPreferenceFragment.this.permissionHelper.hasPermissions(preference.getContext())) {
                DiagnosticPreferenceFragment.this.ensureStoragePermission();
                return false;
            }

            if (!DiagnosticPreferenceFragment.this.debugLogStorage.hasExternalStorage()) {
                ToastHelper.showMessage(DiagnosticPreferenceFragment.this.getActivity(), R.string.error_msg_cannot_read_extarnal_storage);
                return false;
            }

            File logDir = new File(DiagnosticPreferenceFragment.this.debugLogStorage.getLogDir());
            if (logDir.exists()) {
                if (logDir.list().length != 0) {
                    DiagnosticPreferenceFragment.this.showSendLogDialog();
                }
                else {
                    ToastHelper.showMessage(DiagnosticPreferenceFragment.this.getActivity(), R.string.delete_debug_log_file_not_existing_summary);
                }
            }
            else {
                ToastHelper.showMessage(DiagnosticPreferenceFragment.this.getActivity(), R.string.delete_debug_log_file_not_existing_summary);
            }

            return false;
        }
    }

    /**
     * Unchecked, so throwJavaCrash can throw it out of the click listener without a throws clause.
     */
    public static class SimulatedCrashException extends RuntimeException {
        public SimulatedCrashException(String message) {
            super(message);
        }
    }

}
