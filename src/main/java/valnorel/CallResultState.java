package valnorel;

/**
 * Result state of a call-level engine request.
 */
public enum CallResultState {
}
