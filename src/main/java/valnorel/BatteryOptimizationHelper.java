/*
 * Asks the user to exempt the app from battery optimizations. checkBatteryOptimization queries the
 * power manager. When the package is not exempt, it shows a confirmation dialog whose positive
 * button fires the system request intent for that package. The dialog configuration and controller
 * are created once and reused on later calls. destroy dismisses the dialog and drops both, so the
 * next check builds them anew for the activity passed then.
 */
package valnorel;

import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Build;
import android.os.PowerManager;
import android.preference.PreferenceManager;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

import com.valnorel.android.phone.ValnorelApp;
import com.valnorel.android.zoiperbeta.app.R;

public class BatteryOptimizationHelper {

    /**
     * Created lazily. Its positive-button handler captures the activity and package name from the
     * call that created it, and later shows reuse them until destroy clears this field.
     */
    public BaseDialog2 dialogConfig;
    public DialogController dialog;

    public static void launchIgnoreOptimizations(BatteryOptimizationHelper helper, AppCompatActivity activity,
                                                 String packageName) {
        helper.startIgnoreOptimizationIntent(activity, packageName);
    }

    public boolean isRunInBackgroundEnabled() {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(ValnorelApp.getInstance());

        String key = ValnorelApp.
                getInstance().
                getApplicationContext().
                getString(R.string.pref_key_run_in_background);

        return prefs.getBoolean(key, false);
    }

    public final void startIgnoreOptimizationIntent(final AppCompatActivity activity, final String packageName) {
        Intent i = new Intent();
        i.setAction(android.provider.Settings.ACTION_REQUEST_IGNORE_BATTERY_OPTIMIZATIONS);
        // The system screen takes its target as the package name prefixed with the package:
        // scheme.
        i.setData(Uri.parse("package:" + packageName));
        try {
            activity.startActivity(i);
        } catch (ActivityNotFoundException e) {
            // Without a handler for this action, only a log entry is written and no other screen
            // is opened.
            Logger.log("BatteryOptimization", "Activity not found for"
                    + " ACTION_REQUEST_IGNORE_BATTERY_OPTIMIZATIONS setting"
                    + " e=" + e);
        }
    }

    public void destroy() {
        // The dialog is dismissed before both references are cleared, so the next
        // showOptimizationDialog rebuilds them with the current activity.
        if (dialog != null) {
            dialog.dismiss();
        }

        dialog = null;
        dialogConfig = null;
    }

    public void checkBatteryOptimization(final AppCompatActivity activity) {
        PowerManager powerManager = (PowerManager) activity.getSystemService(Context.POWER_SERVICE);

        // isIgnoringBatteryOptimizations exists only from API 23, so older versions skip the check
        // and never show the dialog.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            final String packageName = activity.getPackageName();
            if (!powerManager.isIgnoringBatteryOptimizations(packageName))
            {
                showOptimizationDialog(activity, packageName);
            }
        }
    }

    public final void showOptimizationDialog(final AppCompatActivity activity, final String packageName) {
        if (dialogConfig == null) {
            dialogConfig = new BaseDialog2() {
                @Override
                public void onPositive(View view, Dialog dialog) {
                    super.onPositive(view, dialog);
                    launchIgnoreOptimizations(BatteryOptimizationHelper.this, activity, packageName);
                }
            };
        }

        // Message, title and cancel text are set again on every show from the given activity's
        // resources, unlike the positive handler, which keeps its creation-time values.
        dialogConfig.getConfig().setMessage(activity.getString(R.string.dialog_text_battery_optimizations));
        dialogConfig.getConfig().setTitle(activity.getString(R.string.dialog_title_battery_optimizations));
        dialogConfig.getConfig().setNegativeText(activity.getString(R.string.button_cancel));
        dialogConfig.setCancelable(true);

        // Built once and registered with the config as both controller and listener, so repeated
        // checks show the same dialog instance.
        if (dialog == null) {
            dialog = new DialogController(activity);
            dialog.setController(dialogConfig);
            dialog.addListener(dialogConfig);
        }

        dialog.show();
    }
}
