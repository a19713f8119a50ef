/*
 * Final class with no fields or methods, so it holds nothing.
 */
package valnorel;

public final class EmptyHolderFoxtrot {
}
