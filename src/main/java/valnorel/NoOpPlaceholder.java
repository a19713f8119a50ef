/*
 * A final class whose one static method takes no arguments and does nothing.
 */
package valnorel;

public final class NoOpPlaceholder {

    public static void doNothing() { }
}
