/*
 * Empty final class with no fields, methods or explicit constructors.
 */
package valnorel;

@SuppressWarnings({"UnusedDeclaration"})
public final class DataItemHolder
{
}
