/*
 * Declares an empty final class; nothing is defined inside it.
 */
package valnorel;

public final class EmptyHolderC2 {}
