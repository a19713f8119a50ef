/*
 * On Android 8 and later, checks the notification channel with id incoming-call-channel. When that
 * channel is missing, disabled or below high importance, the first run opens the warnings screen
 * on its incoming-screen fragment, and later runs take INCOMING_SCREEN_MISSING out of
 * RestrictionPolicy's suppressed set. When the channel is high importance, that type is added to
 * the set instead. A shared preference records that the screen was shown.
 */
package valnorel;

import android.app.Activity;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;

import androidx.annotation.RequiresApi;

import com.valnorel.android.phone.ValnorelApp;
import com.valnorel.android.ui.warnings.WarningsActivity;

public class IncomingChannelCheck implements ActivityTrigger {
    @Override
    public void trigger(Activity activity) {
        // Notification channels exist only from API 26, so older versions skip the whole check.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            if (needsChannelWarning(activity)) {
                // showChannelWarning returns true only while the preference is still true, so
                // every later run takes the unsuppress path.
                if (!showChannelWarning(activity)) {
                    clearMissingWarning();
                }
            } else {
                showMissingWarning();
            }

            if (LogFlags.isDebugLogging()) {
                Logger.log("IncomingNotificationChannelCheck", "isIncomingChannelEnabled: " + isIncomingChannelEnabled(activity));
                Logger.log("IncomingNotificationChannelCheck", "isIncomingChannelHighPriority: " + isIncomingChannelHighPriority(activity));
            }
        }
    }

    @RequiresApi(api = Build.VERSION_CODES.O)
    public static boolean needsChannelWarning(Context context) {
        // For example, a channel at IMPORTANCE_DEFAULT is enabled but not high, so a warning is
        // needed, and a null channel fails both checks.
        return !isIncomingChannelEnabled(context) || !isIncomingChannelHighPriority(context);
    }

    @RequiresApi(api = Build.VERSION_CODES.O)
    public static boolean isIncomingChannelEnabled(Context context) {
        // Each call looks the channel up again, and a null channel counts as disabled.
        return getIncomingChannel(context) != null &&
                getIncomingChannel(context).getImportance() != NotificationManager.IMPORTANCE_NONE;
    }

    @RequiresApi(api = Build.VERSION_CODES.O)
    public static boolean isIncomingChannelHighPriority(Context context) {
        return getIncomingChannel(context) != null &&
                getIncomingChannel(context).getImportance() == NotificationManager.IMPORTANCE_HIGH;
    }

    @RequiresApi(api = Build.VERSION_CODES.O)
    public static NotificationChannel getIncomingChannel(Context context) {
        NotificationManager notificationManager = getNotificationManager(context);
        return notificationManager.getNotificationChannel("incoming-call-channel");
    }

    public static NotificationManager getNotificationManager(Context context) {
        return (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
    }

    public final void showMissingWarning() {
        RestrictionPolicy.suppressed.add(WarningType.INCOMING_SCREEN_MISSING);
    }

    public final void clearMissingWarning() {
        RestrictionPolicy.unsuppress(WarningType.INCOMING_SCREEN_MISSING);
    }

    public final boolean showChannelWarning(Activity activity) {
        SharedPreferences preferences = ValnorelApp.getInstance().getPrefs();

        // The default of true makes the first run show the screen. The flag is written false after
        // the screen starts, and nothing here sets it back.
        if (preferences.getBoolean("show_notification_channel_warning", true)) {
            Intent intent = new Intent(activity, WarningsActivity.class);
            intent.putExtra("fragment_on_start", "IncomingScreenMissingFragment");
            activity.startActivity(intent);
            SharedPreferences.Editor editor = preferences.edit();
            editor.putBoolean("show_notification_channel_warning", false);
            editor.apply();
            return true;
        } else {
            return false;
        }
    }
}
