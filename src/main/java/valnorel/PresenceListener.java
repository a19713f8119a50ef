/*
 * Callback interface that receives the PresenceState of a presence change.
 */
package valnorel;

public interface PresenceListener {
    void onPresenceChanged(PresenceState presenceState);
}
