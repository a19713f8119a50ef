/*
 * Declares an empty final class; it has no fields and no methods of its own.
 */
package valnorel;

@SuppressWarnings({"UnusedDeclaration"})
public final class AuxFieldHolder
{
}
