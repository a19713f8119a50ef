/*
 * Final class whose body is empty, leaving only the implicit constructor.
 */
package valnorel;

@SuppressWarnings({"UnusedDeclaration"})
public final class ServiceHolder
{
}
