/*
 * Final class with an empty body, holding no state and no behavior.
 */
package valnorel;

@SuppressWarnings({"UnusedDeclaration"})
public final class EngineHolder
{
}
