/*
 * Declares a final class whose only method, noop, does nothing.
 */
package valnorel;

public final class PlaceholderIota {

   public static void noop() {
   }
}
