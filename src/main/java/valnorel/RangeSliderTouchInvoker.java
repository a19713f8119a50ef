/*
 * Forwards touch start and stop events to a RangeSlider touch listener. It casts the untyped
 * slider argument to RangeSlider, so any other type throws ClassCastException.
 */
package valnorel;

import androidx.annotation.NonNull;

import com.google.android.material.slider.RangeSlider;

public final class RangeSliderTouchInvoker {

  public static void invokeStartTracking(
      RangeSlider.OnSliderTouchListener listener, @NonNull Object slider) {
    listener.onStartTrackingTouch((RangeSlider) slider);
  }

  public static void invokeStopTracking(
      RangeSlider.OnSliderTouchListener listener, @NonNull Object slider) {
    listener.onStopTrackingTouch((RangeSlider) slider);
  }
}
