/*
 * Builds the ongoing status notification that shows whether the current account is registered.
 * createAccountNotification copies the current account's name and status into fields.
 * buildNotification then maps that status to an icon, color and text, and builds a notification
 * the user cannot clear. The fields persist between calls, so calling buildNotification alone
 * reuses the account data read last. One instance, made when the class loads, listens for
 * preference changes and reposts the notification when the show-notification setting changes.
 */
package com.valnorel.android.phone;

import androidx.core.content.ContextCompat;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import androidx.core.app.NotificationCompat;

import com.valnorel.android.ui.MainActivity;
import com.valnorel.android.zoiperbeta.app.R;

import valnorel.Account;
import valnorel.AppRater;
import valnorel.SipUserAccount;
import valnorel.AndroidVersions;

public class UserNotification implements SharedPreferences.OnSharedPreferenceChangeListener {
    /**
     * Created eagerly, so AppRater.app must be set before this class is first used.
     */
    private static UserNotification instance = new UserNotification();

    /**
     * Set by createAccountNotification; while false, updateNotificationState replaces the status
     * text with the no-account message, whatever the status.
     */
    private boolean hasAccount = false;
    private String accountName = "";

    private int iconRes = R.drawable.ic_notification_user;
    private int colorRes = R.color.user_not_registered;
    private boolean foreground = false;
    private SipUserAccount.AccountStatus state = SipUserAccount.AccountStatus.NOT_REGISTERED;
    private String contentText;

    public static UserNotification getInstance() {
        return instance;
    }

    /**
     * Registers itself as a preference listener once, for the life of the single instance.
     */
    private UserNotification() {
        AppRater.app.getPrefs()
                .registerOnSharedPreferenceChangeListener(this);
        contentText = AppRater.app.getString(R.string.notification_user_no_account);
    }

    /**
     * Only this method refreshes the account fields; with no current account the status is reset
     * to NOT_REGISTERED, so the build takes the default case.
     */
    public Notification createAccountNotification(boolean isForeground) {
        foreground = isForeground;

        final Account registration = ValnorelApp.getInstance().configStore.getCurrent();

        if (registration != null) {
            accountName = registration.getUserAccount().getAccountName();
            state = registration.getUserAccount().getStatus();
            hasAccount = true;
        } else {
            hasAccount = false;
            state = SipUserAccount.AccountStatus.NOT_REGISTERED;
        }

        return buildNotification();
    }

    public Notification buildNotification() {
        // Must run before the builder is filled, because it sets the icon, color and text fields
        // read just below.
        updateNotificationState();

        /**
         * By setting priority to PRIORITY_MIN, the notification will not be shown.
         */
        int priority = isStatusNotificationShown() ? Notification.PRIORITY_DEFAULT : Notification.PRIORITY_MIN;

        NotificationCompat.Builder builder = new NotificationCompat.Builder(AppRater.app)
                .setWhen(System.currentTimeMillis())
                .setDefaults(0xffffffff)
                .setContentIntent(createContentIntent())
                .setSmallIcon(iconRes)
                .setContentTitle(AppRater.app.getString(R.string.app_name))
                .setPriority(priority)
                .setContentText(contentText)
                .setTicker(contentText);

        // The accent color is applied only on Lollipop and later, matching the separate icon set
        // chosen there.
        if (AndroidVersions.isAtLeastLollipop()) {
            builder.setColor(ContextCompat.getColor(AppRater.app, colorRes));
        }

        Notification notification = builder.build();
        // Together these flags keep clear-all from dismissing the notification and mark it as an
        // ongoing event.
        notification.flags |= Notification.FLAG_NO_CLEAR;
        notification.flags |= Notification.FLAG_ONGOING_EVENT;

        return notification;
    }

    @Override
    public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
        // Only the show-notification key causes a repost; it rebuilds from the cached account
        // fields without reading the config store, and posts under id 4, replacing any
        // notification already shown with that id.
        if (AppRater.app.getString(R.string.pref_key_show_service_notification).equals(key)) {
            ((NotificationManager) AppRater.app.getSystemService(Context.NOTIFICATION_SERVICE)).notify(4, buildNotification());
        }
    }

    /**
     * @return false if the user does not want to see the UserNotification.
     */
    private boolean isStatusNotificationShown() {
        // A missing preference counts as true, so the notification shows until the user turns it
        // off.
        return AppRater.app.getPrefs()
                .getBoolean(AppRater.app.getString(R.string.pref_key_show_service_notification), true);
    }


    private PendingIntent createContentIntent() {
        final Intent launcher = new Intent(AppRater.app, MainActivity.class);
        // Clear-top with single-top brings an existing MainActivity to the front and removes
        // activities above it, rather than stacking a new copy.
        launcher.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP |
                Intent.FLAG_ACTIVITY_SINGLE_TOP);

        // Cancel-current drops any earlier pending intent with request code 0 before this one is
        // made.
        return PendingIntent.getActivity(AppRater.app, 0, launcher, PendingIntent.FLAG_CANCEL_CURRENT);
    }

    private void updateNotificationState() {
        final int contentTextId;
        final boolean lollipopVersion = AndroidVersions.isAtLeastLollipop();

        // READY, FAILED, REGISTERING and DISCONNECTED each get their own text; NOT_REGISTERED and
        // any other status use the default set, and DISCONNECTED reuses the failed icon and color.
        switch (state) {
            case READY:
                iconRes = lollipopVersion ? R.drawable.ic_notification_user_registered_lollipop : R.drawable.ic_notification_user_registered;
                contentTextId = R.string.notification_user_registered;
                colorRes = R.color.user_ready;
                break;
            case FAILED:
                iconRes = lollipopVersion ? R.drawable.ic_notification_user_failed_lollipop : R.drawable.ic_notification_user_failed;
                contentTextId = R.string.notification_user_registration_failed;
                colorRes = R.color.user_failed;
                break;
            case REGISTERING:
                iconRes = lollipopVersion ? R.drawable.ic_notification_user_registering_lollipop : R.drawable.ic_notification_user_registering;
                contentTextId = R.string.notification_user_registering;
                colorRes = R.color.user_registering;
                break;
            case DISCONNECTED:
                iconRes = lollipopVersion ? R.drawable.ic_notification_user_failed_lollipop : R.drawable.ic_notification_user_failed;
                contentTextId = R.string.notification_user_disconnected;
                colorRes = R.color.user_failed;
                break;
            case NOT_REGISTERED:
            default:
                iconRes = lollipopVersion ? R.drawable.ic_notification_user_not_registered_lollipop : R.drawable.ic_notification_user_not_registered;
                contentTextId = R.string.notification_user_not_registered;
                colorRes = R.color.user_not_registered;
        }

        // Formats the chosen status string with the account name; the next line swaps in the
        // no-account message when hasAccount is false.
        contentText = AppRater.app.getString(contentTextId, accountName);
        contentText = hasAccount ? contentText : AppRater.app.getString(R.string.notification_user_no_account);
    }
}
