package valnorel;

/**
 * Static entry point that asks the notification controller to refresh.
 */
public class NotificationRefresher {
    public static void refreshNotifications() {
        NotificationController.getInstance().refresh();
    }
}
