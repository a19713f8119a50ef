/*
 * Opens the screen, dialog or store page that matches a menu item id, and finishes an activity on
 * exit when PhoneUtils allows it. openConfigItem dispatches the configIndex values built by
 * MenuItemProvider: most ids start an activity directly or open
 * ValnorelPreferenceActivityContainer with a PreferenceFragmentTag extra, and a few show dialogs
 * through the activity's FragmentActivity. Ids are split across nested switches by range, and an
 * unknown id reaches a default that does nothing.
 */
package valnorel;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import androidx.fragment.app.FragmentActivity;
import androidx.preference.EditTextPreference;

import com.google.zxing.client.android.CaptureActivity;
import com.valnorel.android.billing.v3.ui.PremiumFeaturesActivity;
import com.valnorel.android.external.SocialActivity;
import com.valnorel.android.preferences.CallRecordingPreference;
import com.valnorel.android.preferences.CodecActivity;
import com.valnorel.android.preferences.SettingsActivity;
import com.valnorel.android.preferences.ValnorelPreferenceActivityContainer;
import com.valnorel.android.ui.About;
import com.valnorel.android.ui.InformationActivity;
import com.valnorel.android.ui.StatisticsActivity;
import com.valnorel.android.ui.accounts.AccountsActivity;
import com.valnorel.android.ui.banafo.BanafoLoginActivity;
import com.valnorel.android.ui.enterprise.EnterpriseActivity;
import com.valnorel.android.ui.warnings.WarningsActivity;
import com.valnorel.android.zoiperbeta.app.R;

public class SettingsNavigator {
    public static void logMessage(String message) {

    }

    public static void onTick(long uptimeMillis) {
    }

    public static void bindPreferenceSummary(EditTextPreference editTextPreference, String str, AccountRecord accountRecord) {
    }

    public static void refreshContext(Context context) {

    }

    public static void onStartStub() {
    }

    public static void onStopStub() {
    }

    public static void notifyCallFailed(Context context) {
    }

    public static void finishIfNeeded(Activity activity) {
        // Finishes only when PhoneUtils.exitApp() returns true; otherwise the activity stays open.
        if (PhoneUtils.exitApp()) {
            activity.finish();
        }
    }

    public static void openCaptureActivity(Context context) {
        context.startActivity(new Intent(context, (Class<?>) CaptureActivity.class));
    }

    public static void openConfigItem(Activity activity, int configItemId) {
        // Looked up for every id but used only by the exit and translate cases, which need its
        // fragment manager to show dialogs.
        FragmentActivity activity2 = ActivityUtils.findAppCompatActivity(activity);
        switch (configItemId) {
            case 0:
                activity.startActivity(new Intent(activity, (Class<?>) SettingsActivity.class));
                return;
            case 1:
                Logger.log("UiUtils", "Call Recordings");
                // Call recordings open only when ActivityUtils reports free external storage;
                // otherwise a toast is shown and nothing starts.
                if (ActivityUtils.hasFreeExternalStorage()) {
                    activity.startActivity(new Intent(activity, (Class<?>) CallRecordingPreference.class));
                    return;
                } else {
                    ToastHelper.showToast(activity, R.string.no_external_storage);
                    return;
                }
            case 2:
                activity.startActivity(new Intent(activity, (Class<?>) WarningsActivity.class));
                return;
            case 3:
                activity.startActivity(new Intent(activity, (Class<?>) PremiumFeaturesActivity.class));
                return;
            case 4:
                activity.startActivity(new Intent(activity, (Class<?>) EnterpriseActivity.class));
                return;
            case 5:
                activity.startActivity(new Intent(activity, (Class<?>) BanafoLoginActivity.class));
                return;
            case 6:
                activity.startActivity(new Intent(activity, (Class<?>) InformationActivity.class));
                return;
            case 7:
                activity.startActivity(new Intent(activity, (Class<?>) SocialActivity.class));
                return;
            case 8:
                activity.startActivity(new Intent(activity, (Class<?>) About.class));
                return;
            case 9:
                Logger.log("UiUtils", "Exit Valnorel - from the config menu");
                // Exit does not finish directly when push is on and a push account is active:
                // KeepPushDialog is shown instead; in every other case finishIfNeeded decides.
                if (PushPreferences.isPushEnabled() && PushHelper.hasActivePushAccount()) {
                    new KeepPushDialog(activity.getApplicationContext()).show(activity2.getSupportFragmentManager());
                    return;
                } else {
                    finishIfNeeded(activity);
                    return;
                }
            default:
                // Preference tags are not the item ids: item 12 opens tag 106 while item 106 opens
                // tag 111, so retarget a screen by changing the tag, not the case label.
                switch (configItemId) {
                    case 12:
                        Intent intent = new Intent(activity, ValnorelPreferenceActivityContainer.class);
                        intent.putExtra("PreferenceFragmentTag", 106);
                        activity.startActivity(intent);
                        return;
                    case 13:
                        new WhatsNewDialog(activity).show();
                        return;
                    case 14:
                        Intent intent2 = new Intent(activity, ValnorelPreferenceActivityContainer.class);
                        intent2.putExtra("PreferenceFragmentTag", 104);
                        activity.startActivity(intent2);
                        return;
                    case 15:
                        new TranslateDialogController(activity).show(activity2.getSupportFragmentManager());
                        return;
                    case 16:
                        Logger.log("UiUtils", "Try Valnorel beta");
                        try {
                            // Tries the store app URI first; if no activity handles it, the same
                            // listing opens as a web URL, and startActivityOrToast shows a message
                            // if that fails too.
                            activity.startActivity(new Intent("android.intent.action.VIEW", Uri.parse("market://details?id=com.valnorel.android.zoiperbeta.app")));
                            return;
                        } catch (ActivityNotFoundException unused) {
                            ActivityUtils.startActivityOrToast(activity, new Intent("android.intent.action.VIEW", Uri.parse("https://play.google.com/store/apps/details?id=com.valnorel.android.zoiperbeta.app")), R.string.no_activity_to_handle_msg);
                            return;
                        }
                    case 17:
                        Intent intent3 = new Intent(activity, ValnorelPreferenceActivityContainer.class);
                        intent3.putExtra("PreferenceFragmentTag", 108);
                        activity.startActivity(intent3);
                        return;
                    default:
                        switch (configItemId) {
                            case 100:
                                activity.startActivity(new Intent(activity, (Class<?>) AccountsActivity.class));
                                return;
                            case 101:
                                activity.startActivity(new Intent(activity, (Class<?>) CodecActivity.class));
                                return;
                            case 102:
                                Intent intent4 = new Intent(activity, ValnorelPreferenceActivityContainer.class);
                                intent4.putExtra("PreferenceFragmentTag", 105);
                                activity.startActivity(intent4);
                                return;
                            case 103:
                                Intent intent5 = new Intent(activity, ValnorelPreferenceActivityContainer.class);
                                intent5.putExtra("PreferenceFragmentTag", 112);
                                activity.startActivity(intent5);
                                return;
                            default:
                                switch (configItemId) {
                                    case 105:
                                        Intent intent6 = new Intent(activity, ValnorelPreferenceActivityContainer.class);
                                        intent6.putExtra("PreferenceFragmentTag", 109);
                                        activity.startActivity(intent6);
                                        return;
                                    case 106:
                                        Intent intent7 = new Intent(activity, ValnorelPreferenceActivityContainer.class);
                                        intent7.putExtra("PreferenceFragmentTag", 111);
                                        activity.startActivity(intent7);
                                        return;
                                    case 107:
                                        Intent intent8 = new Intent(activity, ValnorelPreferenceActivityContainer.class);
                                        intent8.putExtra("PreferenceFragmentTag", 114);
                                        activity.startActivity(intent8);
                                        return;
                                    case 108:
                                        Intent intent9 = new Intent(activity, ValnorelPreferenceActivityContainer.class);
                                        intent9.putExtra("PreferenceFragmentTag", 115);
                                        activity.startActivity(intent9);
                                        return;
                                    case 109:
                                        activity.startActivity(new Intent(activity, (Class<?>) StatisticsActivity.class));
                                        return;
                                    case 110:
                                        Intent intent10 = new Intent(activity, ValnorelPreferenceActivityContainer.class);
                                        intent10.putExtra("PreferenceFragmentTag", 116);
                                        activity.startActivity(intent10);
                                        return;
                                    default:
                                        return;
                                }
                        }
                }
        }
    }
}
