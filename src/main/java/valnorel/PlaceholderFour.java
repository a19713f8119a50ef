/*
 * Declares an empty final class with no members of its own.
 */
package valnorel;

public final class PlaceholderFour {}
