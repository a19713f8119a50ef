/*
 * Callback interface for session events: incoming messages, contact termination, retry, updates
 * and removals, and call start, answer and hold, each identified by numeric account, session, call
 * or contact ids.
 */
package valnorel;

public interface SessionEventListener {
    void onMessageReceived(long accountId, long sessionId, ContactState message, String text);

    void onContactTerminated(long accountId, long sessionId, RejectionType transfer, String path);

    void onContactRetrying(long accountId, long callId);

    void onCallStarted(long callId);

    void onCallAnswered(long callId);

    void onCallHeld(long callId);

    void onContactUpdated(long accountId, long contactId, String uri, String displayName, String note);

    void onContactRemoved(long accountId, long contactId, String uri);
}
