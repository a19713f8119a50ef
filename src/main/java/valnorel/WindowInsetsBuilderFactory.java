/*
 * Creates a new, empty WindowInsets.Builder on each call of its static method.
 */
package valnorel;

import android.view.WindowInsets;

public final class WindowInsetsBuilderFactory {
  public static WindowInsets.Builder newWindowInsetsBuilder() {
    return new WindowInsets.Builder();
  }
}
