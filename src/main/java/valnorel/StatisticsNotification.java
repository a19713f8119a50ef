/*
 * Shows a notification leading to the audio statistics screen when the user setting allows it.
 * show checks the preference, whose default comes from configuration key 1502, and only then
 * builds and posts the notification. Tapping it opens StatisticsActivity on top of a back stack of
 * MainActivity and SettingsActivity.
 */
package valnorel;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import androidx.core.app.NotificationCompat;
import androidx.core.app.NotificationManagerCompat;
import androidx.core.app.TaskStackBuilder;

import com.valnorel.android.phone.ValnorelApp;
import com.valnorel.android.preferences.SettingsActivity;
import com.valnorel.android.ui.MainActivity;
import com.valnorel.android.ui.StatisticsActivity;
import com.valnorel.android.zoiperbeta.app.R;

public class StatisticsNotification {

    public Context context;
    public AudioThreadStatistics statistics;

    public StatisticsNotification(AudioThreadStatistics statistics) {
        this.context = ValnorelApp.getContext();

        this.statistics = statistics;
    }

    public final PendingIntent getIntent() {

        Intent activityIntent = new Intent(context, StatisticsActivity.class);

        // FLAG_IMMUTABLE exists only from API 23, so older devices get FLAG_UPDATE_CURRENT alone,
        // and newer ones get an immutable pending intent.
        if(android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.M) {
            return TaskStackBuilder
                    .create(context)
                    .addParentStack(MainActivity.class)
                    .addParentStack(SettingsActivity.class)
                    .addNextIntentWithParentStack(activityIntent)
                    .getPendingIntent(0, PendingIntent.FLAG_UPDATE_CURRENT);
        } else {
            // Request code 0 with FLAG_UPDATE_CURRENT means each notification reuses and refreshes
            // the same pending intent.
            return TaskStackBuilder
                    .create(context)
                    .addParentStack(MainActivity.class)
                    .addParentStack(SettingsActivity.class)
                    .addNextIntentWithParentStack(activityIntent)
                    .getPendingIntent(0, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        }
    }

    public void show() {
        if(isEnabled()) {
            postNotification();
        }
    }

    public final boolean isEnabled() {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(ValnorelApp.getContext());
        // A stored user preference wins; without one, the configuration value at key 1502 supplies
        // the default.
        return prefs.getBoolean(ValnorelApp.getContext().getString(R.string.pref_key_enable_audio_thread_stats), ConfigStore.getConfiguration().getBoolean(1502));
    }

    public final void postNotification() {

        // On Android 8 and later, it appears only if a channel with this id has been created;
        // auto-cancel dismisses it when tapped.
        NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(context, "statistics-channel")
                .setSmallIcon(2131230959)
                .setContentTitle(context.getString(R.string.audio_thread_stats_notification_title))
                .setContentText(context.getString(R.string.audio_thread_stats_notification_text))
                .setContentIntent(getIntent())
                .setAutoCancel(true)
                .setPriority(NotificationCompat.PRIORITY_DEFAULT);

        NotificationManagerCompat notificationManager = NotificationManagerCompat.from(context);

        // The fixed id means each new report replaces the previous notification instead of adding
        // another.
        notificationManager.notify(7825, mBuilder.build());
    }

}
