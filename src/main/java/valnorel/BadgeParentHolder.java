/*
 * Empty final class: nothing but the implicit public no-argument constructor exists here.
 */
package valnorel;

@SuppressWarnings({"UnusedDeclaration"})
public final class BadgeParentHolder
{
}
