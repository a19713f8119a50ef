/*
 * Declares an empty final class with no members or behaviour.
 */
package valnorel;

public final class PlaceholderB2 {
}
