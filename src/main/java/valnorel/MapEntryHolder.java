/*
 * Empty final class with no fields or methods beyond the implicit constructor.
 */
package valnorel;

public final class MapEntryHolder
{
}
