package valnorel;

/**
 * Static entry point that refreshes the notifications once the missed calls were read: the
 * missed-call notification is cleared, as ClearMissedCallsService does.
 */
public class NotificationRefresher {
    public static void refreshNotifications() {
        CallManager2.getInstance().clearMissedCalls();
    }
}
