package valnorel;

/**
 * Reason the engine is given when an incoming call is declined with a reason.
 */
public enum DeclineReason {
}
