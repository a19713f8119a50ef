/*
 * Static entry points to the androidx WindowMetricsCalculator companion. getCalculator returns its
 * shared calculator, while the test-only overrideDecorator and reset replace the decorator or
 * return it to the default.
 */
package valnorel;

import androidx.annotation.RestrictTo;
import androidx.window.core.ExperimentalWindowApi;
import androidx.window.layout.WindowMetricsCalculator;
import androidx.window.layout.WindowMetricsCalculatorDecorator;

import kotlin.jvm.JvmStatic;

public final class WindowMetricsProvider {

    static {
        // Touches the companion so that WindowMetricsCalculator is initialized with this class.
        WindowMetricsCalculator.Companion companion = WindowMetricsCalculator.Companion;
    }

    @JvmStatic
    public static WindowMetricsCalculator getCalculator() {
        // Asks the companion on every call instead of caching here, so the next call sees a
        // decorator set by overrideDecorator.
        return WindowMetricsCalculator.Companion.getOrCreate();
    }

    @JvmStatic
    @ExperimentalWindowApi
    @RestrictTo(RestrictTo.Scope.TESTS)
    public static void overrideDecorator(WindowMetricsCalculatorDecorator decorator) {
        WindowMetricsCalculator.Companion.overrideDecorator(decorator);
    }

    @JvmStatic
    @ExperimentalWindowApi
    @RestrictTo(RestrictTo.Scope.TESTS)
    public static void reset() {
        WindowMetricsCalculator.Companion.reset();
    }
}
