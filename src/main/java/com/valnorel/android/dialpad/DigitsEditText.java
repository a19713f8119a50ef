/*
 * Configures a resizing text field for dialed digits: suggestions are turned off, a bundled Roboto
 * font is loaded, and the soft keyboard is dismissed whenever focus changes or a touch is handled.
 */
package com.valnorel.android.dialpad;

import android.content.Context;
import android.graphics.Rect;
import android.text.InputType;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.inputmethod.InputMethodManager;

import com.valnorel.android.widget.ResizingTextEditText;

import valnorel.FontLoader;

public class DigitsEditText extends ResizingTextEditText {

    public DigitsEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Adds the no-suggestions flag to whatever input type the layout set.
        setInputType(getInputType() | InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS);
        setShowSoftInputOnFocus(true);
        applyFont();
    }

    public final void applyFont() {
        setTypeface(FontLoader.load(getContext(), "fonts/Roboto-Regular.ttf"));
    }

    @Override
    public void onFocusChanged(boolean focused, int direction, Rect previouslyFocusedRect) {
        super.onFocusChanged(focused, direction, previouslyFocusedRect);
        // Hide the soft keyboard if it's showing.
        InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null && imm.isActive(this)) {
            imm.hideSoftInputFromWindow(getApplicationWindowToken(), 0);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // The touch is processed first, so cursor placement still works, and then any soft
        // keyboard that is active for this field is hidden.
        boolean processTouchEvent = super.onTouchEvent(event);

        InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null && imm.isActive(this)) {
            imm.hideSoftInputFromWindow(getApplicationWindowToken(), 0);
        }

        return processTouchEvent;
    }
}
