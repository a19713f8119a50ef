/*
 * Empty final class with no fields or methods of its own.
 */
package valnorel;

@SuppressWarnings({"UnusedDeclaration"})
public final class SearchAssistantHolder {
}
