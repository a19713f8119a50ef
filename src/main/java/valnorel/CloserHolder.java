/*
 * Final class with no members beyond the implicit public constructor.
 */
package valnorel;

@SuppressWarnings({"UnusedDeclaration"})
public final class CloserHolder {
}
