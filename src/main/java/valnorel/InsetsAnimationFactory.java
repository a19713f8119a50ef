/*
 * Builds a WindowInsetsAnimation by passing the type mask, interpolator and duration in
 * milliseconds straight to its public constructor.
 */
package valnorel;

import android.view.WindowInsetsAnimation;
import android.view.animation.Interpolator;

public final class InsetsAnimationFactory {
    public static WindowInsetsAnimation createInsetsAnimation(int typeMask, Interpolator interpolator, long durationMillis) {
        return new WindowInsetsAnimation(typeMask, interpolator, durationMillis);
    }
}
