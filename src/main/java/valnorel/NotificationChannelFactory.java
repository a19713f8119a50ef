/*
 * Wraps the NotificationChannel constructor, passing id, display name and importance through
 * unchanged.
 */
package valnorel;

import android.app.NotificationChannel;

/**
 * Creates notification channels.
 */
public final class NotificationChannelFactory {
    public static NotificationChannel create(String id, CharSequence name, int importance) {
        return new NotificationChannel(id, name, importance);
    }
}
