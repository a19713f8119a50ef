/*
 * Registers the app's notification channels with the system NotificationManager when constructed
 * on API 26 or later. Five channels are created unconditionally. A statistics channel is added
 * only when the configured string list under key 2003 lacks the statistics setting key, and an MWI
 * channel only when FeatureFlags2.isPushEnabled is true. The manager is looked up lazily and
 * cached for reuse.
 */
package valnorel;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.content.ContextWrapper;

import androidx.annotation.RequiresApi;

import com.valnorel.android.zoiperbeta.app.R;

public class NotificationChannelSetup extends ContextWrapper {
    public NotificationManager notificationManager;

    @RequiresApi(api = 26)
    public NotificationChannelSetup(Context base) {
        super(base);
        NotificationChannel channel;
        VersionGate.check();
        channel = NotificationChannelFactory.create("registration-channel", getString(R.string.notification_channel_registration), 2);
        // Visibility 1 is Notification.VISIBILITY_PUBLIC, so the full notification content can
        // show on the lock screen.
        channel.setLockscreenVisibility(1);
        channel.setShowBadge(false);
        getNotificationManager().createNotificationChannel(channel);
        VersionGate.check();
        channel = NotificationChannelFactory.create("in-call-channel", getString(R.string.notification_channel_in_call), 2);
        channel.setLockscreenVisibility(1);
        channel.setBypassDnd(true);
        getNotificationManager().createNotificationChannel(channel);
        VersionGate.check();
        channel = NotificationChannelFactory.create("messages-channel", getString(R.string.notification_channel_messages), 4);
        // Visibility 0 is VISIBILITY_PRIVATE, which hides message content on a secure lock screen,
        // unlike the other channels.
        channel.setLockscreenVisibility(0);
        getNotificationManager().createNotificationChannel(channel);
        VersionGate.check();
        // The call-log channel is built here but configured and registered only after the
        // incoming-call channel, so the incoming-call channel is created first.
        NotificationChannel callLogChannel = NotificationChannelFactory.create("call-log-channel", getString(R.string.notification_channel_call_log), 2);
        VersionGate.check();
        channel = NotificationChannelFactory.create("incoming-call-channel", getString(R.string.notification_channel_incoming_call), 4);
        channel.setLockscreenVisibility(1);
        // Importance 4 is NotificationManager.IMPORTANCE_HIGH, set again explicitly after
        // creation.
        channel.setImportance(4);
        getNotificationManager().createNotificationChannel(channel);
        callLogChannel.setLockscreenVisibility(1);
        getNotificationManager().createNotificationChannel(callLogChannel);
        if (!ConfigStore.getConfiguration().getStringList(2003).contains(base.getString(R.string.settings_key_statistics))) {
            VersionGate.check();
            channel = NotificationChannelFactory.create("statistics-channel", getString(R.string.notification_channel_statistics), 2);
            channel.setLockscreenVisibility(1);
            getNotificationManager().createNotificationChannel(channel);
        }
        if (FeatureFlags2.isPushEnabled()) {
            VersionGate.check();
            channel = NotificationChannelFactory.create("mwi-channel", getString(R.string.notification_channel_mwi), 4);
            channel.setLockscreenVisibility(1);
            getNotificationManager().createNotificationChannel(channel);
        }
    }

    public final NotificationManager getNotificationManager() {
        // Fetched on first use and cached in the field, so every channel registration in the
        // constructor reuses one manager.
        if (notificationManager == null) {
            this.notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        }
        return this.notificationManager;
    }
}
