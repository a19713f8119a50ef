/*
 * Empty final class; instances carry no state and no behavior.
 */
package valnorel;

@SuppressWarnings({"UnusedDeclaration"})
public final class SettingsPrefixHolder
{
}
