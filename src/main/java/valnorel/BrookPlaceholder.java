/*
 * Declares an empty final class; it has no fields and no methods.
 */
package valnorel;

public final class BrookPlaceholder {
}
