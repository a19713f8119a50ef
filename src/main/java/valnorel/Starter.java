/*
 * Declares a static start method that takes no arguments and returns nothing.
 */
package valnorel;

public final class Starter {
  public static void start() {
  }
}
