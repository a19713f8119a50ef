/*
 * Forwards a value change to a Slider listener after casting the Object argument to Slider; other
 * types throw ClassCastException.
 */
package valnorel;

import androidx.annotation.NonNull;

import com.google.android.material.slider.Slider;

public final class SliderListenerHelper {
    public static void notifyValueChange(Slider.OnChangeListener listener, @NonNull Object slider, float value, boolean fromUser) {
        listener.onValueChange((Slider) slider, value, fromUser);
    }
}
