package valnorel;

/**
 * Holder for a single empty method.
 */
public final class ConfigurationHelper {
  // Intentionally does nothing.
  public static void noOp() {
  }
}
