/*
 * Wraps the WindowInsets.Builder copy constructor, seeding a builder from existing insets.
 */
package valnorel;

import android.view.WindowInsets;

/**
 * Creates WindowInsets builders.
 */
public final class InsetsBuilderFactory {
    public static WindowInsets.Builder createInsetsBuilder(WindowInsets insets) {
        return new WindowInsets.Builder(insets);
    }
}
