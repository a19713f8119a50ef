/*
 * Empty final class that declares nothing, so it carries no state or behavior.
 */
package valnorel;

public final class NoOpMarker {}
