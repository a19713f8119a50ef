/*
 * Exposes a static method that builds a WindowInsetsAnimation.Bounds from the given lower and
 * upper insets.
 */
package valnorel;

import android.graphics.Insets;
import android.view.WindowInsetsAnimation;

public final class InsetsBoundsFactory {
    public static WindowInsetsAnimation.Bounds createBounds(Insets lowerBound, Insets upperBound) {
        return new WindowInsetsAnimation.Bounds(lowerBound, upperBound);
    }
}
