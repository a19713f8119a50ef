/*
 * Empty final class with no members, so it does no work.
 */
package valnorel;

@SuppressWarnings({"UnusedDeclaration"})
public final class ListItemHolder
{
}
