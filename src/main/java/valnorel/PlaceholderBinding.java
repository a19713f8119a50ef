/*
 * An empty final class with no members, so it carries no state or behaviour.
 */
package valnorel;

public final class PlaceholderBinding {
}
