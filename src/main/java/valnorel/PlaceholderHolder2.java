/*
 * Declares an empty final class with no fields or methods of its own.
 */
package valnorel;

public final class PlaceholderHolder2 {
}
