/*
 * Three rejection kinds: reject, deactivated, or unknown, as plain enum constants.
 */
package valnorel;

public enum RejectionType {
    REJECTION_REJECT,
    REJECTION_DEACTIVATED,
    REJECTION_UNKNOWN
}
