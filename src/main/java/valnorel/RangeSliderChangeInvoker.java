/*
 * Forwards a value change to a RangeSlider listener after casting the untyped slider; a
 * non-RangeSlider argument throws ClassCastException.
 */
package valnorel;

import androidx.annotation.NonNull;

import com.google.android.material.slider.RangeSlider;

public final class RangeSliderChangeInvoker {
    public static void invokeOnValueChange(RangeSlider.OnChangeListener listener, @NonNull Object slider, float value, boolean fromUser) {
        listener.onValueChange((RangeSlider) slider, value, fromUser);
    }
}
