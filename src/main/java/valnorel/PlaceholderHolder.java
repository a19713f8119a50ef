/*
 * Declares an empty final class with no members.
 */
package valnorel;

public final class PlaceholderHolder {
}
