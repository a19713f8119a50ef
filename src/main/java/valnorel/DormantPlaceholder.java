/*
 * An empty final class that declares no fields, methods or state.
 */
package valnorel;

public final class DormantPlaceholder {
}
