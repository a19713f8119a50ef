/*
 * Declares an empty final class whose body declares no members.
 */
package valnorel;

public final class UnusedHolderUmber {
}
