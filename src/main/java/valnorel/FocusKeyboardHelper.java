package valnorel;

import android.view.View;
import android.widget.EditText;

import androidx.annotation.NonNull;

import com.google.android.material.internal.ViewUtils;

/**
 * Utility to show the keyboard on the first of the provided edit text views, and hide it when none of them is focused.
 */
public final class FocusKeyboardHelper {

    /**
     * @param editTexts editTexts of which the first gets the keyboard, and that hide it when none of them is focused.
     */
    public static void attachKeyboardFocusHandling(@NonNull EditText... editTexts) {
        // With no views there is no first field to focus, so nothing is attached.
        if (editTexts.length == 0) {
            return;
        }

        View.OnFocusChangeListener listener =
                (view, isFocused) -> {
                    boolean hasFocus = false;
                    for (EditText editText : editTexts) {
                        if (editText.hasFocus()) {
                            hasFocus = true;
                            break;
                        }
                    }

                    if (!hasFocus) {
                        ViewUtils.hideKeyboard(view, false);
                    }
                };

        for (EditText editText : editTexts) {
            editText.setOnFocusChangeListener(listener);
        }

        // Use the first editText as the trigger to show the IME, after a small delay.
        EditText firstEditText = editTexts[0];
        // Delayed by 100 ms because an immediate request can come before the view can take focus
        // and show the keyboard.
        firstEditText.postDelayed(
                () -> ViewUtils.requestFocusAndShowKeyboard(firstEditText, false), 100);
    }
}
