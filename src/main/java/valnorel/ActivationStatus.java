/*
 * Two success outcomes and four failure outcomes for one activation request.
 */
package valnorel;

/**
 * Result of an enterprise activation request made through the engine.
 */
public enum ActivationStatus {
    SUCCESS,
    SUCCESS_UNPARSABLE,
    FAILED,
    FAILED_CURL,
    FAILED_HTTP,
    FAILED_DEADLINE
}
