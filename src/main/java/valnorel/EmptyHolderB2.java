/*
 * Declares an empty final class holding no members and no behavior.
 */
package valnorel;

public final class EmptyHolderB2 {}
