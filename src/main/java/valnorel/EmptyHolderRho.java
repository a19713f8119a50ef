/*
 * Final class declaring no members beyond Java's implicit public constructor.
 */
package valnorel;

public final class EmptyHolderRho {
}
