/*
 * Final class with no members, so it holds no data and performs no work.
 */
package valnorel;

@SuppressWarnings({"UnusedDeclaration"})
public final class BinderHolder
{
}
