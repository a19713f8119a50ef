/*
 * Enum of three constants, with ordinals 0 for NO, 1 for USE_DEFAULT and 2 for USE_CUSTOM.
 */
package valnorel;

public enum StunMode { NO, USE_DEFAULT, USE_CUSTOM }
