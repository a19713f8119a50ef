/*
 * Declares an empty final class with no members at all.
 */
package valnorel;

public final class EmptyHolderD2 {}
