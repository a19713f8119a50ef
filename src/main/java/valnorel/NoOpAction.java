/*
 * Offers a static run method with an empty body, so each call returns at once.
 */
package valnorel;

@SuppressWarnings({"UnusedDeclaration"})
public final class NoOpAction {

    public static void run() {
    }
}
