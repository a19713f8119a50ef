/*
 * Declares a final class with no members, so it holds nothing.
 */
package valnorel;

public final class EmptyHolderF1
{ }
