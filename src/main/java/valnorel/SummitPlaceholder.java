/*
 * Declares an empty final class with only the implicit public constructor.
 */
package valnorel;

public final class SummitPlaceholder {
}
