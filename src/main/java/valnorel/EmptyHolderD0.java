/*
 * Declares a final class whose only member, init, does nothing.
 */
package valnorel;

public final class EmptyHolderD0
{
    public static void init() {
    }
}
