/*
 * Checkbox preference that adds nothing to CheckBoxPreferenceWrapper; each constructor only passes
 * its arguments to the matching base constructor, so all storage and behaviour come from the base
 * class.
 */
package com.valnorel.android.preferences.view;

import android.content.Context;
import android.util.AttributeSet;

import com.valnorel.android.preferences.api.CheckBoxPreferenceWrapper;

public class CallVibratePreference extends CheckBoxPreferenceWrapper {

    public CallVibratePreference(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public CallVibratePreference(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CallVibratePreference(Context context) {
        super(context);
    }

}
