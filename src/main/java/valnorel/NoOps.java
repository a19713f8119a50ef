/*
 * A static method with an empty body; calling it has no effect.
 */
package valnorel;

public final class NoOps {
  public static void noop() {}
}
