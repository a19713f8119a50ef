/*
 * Empty final class with no members, so it holds no state or behavior.
 */
package valnorel;

public final class NoOpHolder {}
