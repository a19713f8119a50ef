package valnorel;

/**
 * Simple static methods to verify arguments and state.
 */
public final class Preconditions2 {

  // Throws NullPointerException when value is null.
  public static <T> T checkNotNull(T value) {
    value.getClass();
    return value;
  }

  /**
   * Throws IllegalStateException, without a message, when b is false.
   */
  public static void checkState(boolean b) {
    if (!b) {
      throw new IllegalStateException();
    }
  }
}
