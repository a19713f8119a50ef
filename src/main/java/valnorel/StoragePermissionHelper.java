/*
 * Holds two separate sets of static helpers. The first wraps LocalBroadcastManager so receivers
 * can listen for, and senders post, in-process broadcasts identified by an action string;
 * registering and unregistering must use the same receiver object. The second,
 * syncSettingsWithPermissions, reads current storage, microphone, camera and phone access and
 * turns off or resets the stored settings that need them, so preferences do not keep features
 * enabled without access. It writes through one editor of the app preferences and also pushes
 * changed run-on settings to the network connection.
 */
package valnorel;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.valnorel.android.phone.ValnorelApp;
import com.valnorel.android.zoiperbeta.app.R;

/**
 * Local broadcast helpers and syncing of settings with granted permissions.
 *
 */
public class StoragePermissionHelper {
    public static void registerReceiver3(Context context, BroadcastReceiver receiver,
                                         String intent) {
        // The string is an action name, matched exactly against the action of intents sent through
        // sendBroadcast2.
        final IntentFilter filter = new IntentFilter(intent);
        LocalBroadcastManager.getInstance(context).registerReceiver(receiver, filter);
    }

    public static void sendBroadcast2(Context context, String intent) {
        final Intent localIntent = new Intent(intent);
        // Delivery stays inside this process and reaches receivers registered through
        // registerReceiver3 for the same action.
        LocalBroadcastManager.getInstance(context).sendBroadcast(localIntent);
    }

    public static void unregisterReceiver2(Context context, BroadcastReceiver receiver) {
        LocalBroadcastManager.getInstance(context).unregisterReceiver(receiver);
    }

    public static void syncSettingsWithPermissions(Context context, NetworkConnection networkConnection) {
        // Storage access is judged by whether external storage is available, not by
        // StoragePermissionHelper2, which always reports granted.
        final boolean storagePermission = StoragePathsFactory.createStoragePaths().hasExternalStorage();
        final boolean micPermission = PermissionGroups.getMicrophoneHelper().hasPermissions(context);

        final SharedPreferences sharedPreferences = ValnorelApp.getInstance().getPrefs();
        // One editor serves every block below; each apply writes all the changes made on it so
        // far, asynchronously.
        final SharedPreferences.Editor editor = sharedPreferences.edit();

        final boolean recordAllChecked = CallRecordingSession.isRecordAllCallsEnabled();
        // Record-all-calls and debug logs need storage, so both are turned off when it is missing;
        // each is written only when currently on.
        if (!storagePermission && recordAllChecked) {
            editor.putBoolean(context.getString(R.string.pref_key_record_all_calls), false);
            editor.apply();
        }

        final String prefKeyEnableLogs = context.getResources().getString(R.string.pref_key_enable_debug_log);
        final boolean enableLogsChecked = sharedPreferences.getBoolean(prefKeyEnableLogs, false);
        if (!storagePermission && enableLogsChecked) {
            editor.putBoolean(prefKeyEnableLogs, false);
            editor.apply();
        }

        final boolean autoAnswerChecked = CallSettingsHelper.isAutoAnswerIncomingEnabled();
        // Nothing is reset unless auto answer is currently on.
        if (!micPermission && autoAnswerChecked) {
            // if microphone is manually turned off the keep_settings_after_restart/autoanswer should also be unchecked
            editor.putBoolean(context.getString(R.string.pref_key_keep_settings_after_restart), false);
            editor.putBoolean(context.getString(R.string.pref_key_auto_answer_incoming_calls), false);
            editor.apply();
        }

        final boolean cameraPermission = PermissionGroups.getCameraHelper().hasPermissions(context);
        // Unlike the other checks, this writes false whenever camera access is missing, even when
        // the setting is already off.
        if (!cameraPermission) {
            editor.putBoolean(context.getString(R.string.pref_key_always_offer_video), false);
            editor.apply();
        }

        final boolean phonePermission = PermissionGroups.getPhoneHelper().hasPermissions(context);
        if (!phonePermission) { // checks read phone state permission
            // without the phone permission the run-on preferences are reset to run on every network type
            final String run_on_2g = context.getString(R.string.pref_key_run_on_two_g);
            final String run_on_3g = context.getString(R.string.pref_key_run_on_three_g);
            final String run_on_4g = context.getString(R.string.pref_key_run_on_four_g);
            editor.putBoolean(run_on_2g, true);
            editor.putBoolean(run_on_3g, true);
            editor.putBoolean(run_on_4g, true);
            editor.apply();

            // The stored values alone do not reach the live connection, so the same three keys are
            // also pushed to networkConnection.
            networkConnection.setRunOnPreference(run_on_2g, true);
            networkConnection.setRunOnPreference(run_on_3g, true);
            networkConnection.setRunOnPreference(run_on_4g, true);
        }
    }
}
