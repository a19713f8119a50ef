/*
 * Two presence states, online and offline, with no third value.
 */
package valnorel;

/**
 * Presence state of a contact, as the engine reports it.
 */
public enum ContactState {
    CONTACT_STATE_ONLINE,
    CONTACT_STATE_OFFLINE
}
