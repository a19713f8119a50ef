/*
 * A checkbox preference with no behaviour of its own; its three constructors only forward to
 * CheckBoxPreferenceWrapper, which supplies all storage and display.
 */
package com.valnorel.android.preferences.view;

import android.content.Context;
import android.util.AttributeSet;

import com.valnorel.android.preferences.api.CheckBoxPreferenceWrapper;

public class SupportedNetworkPreference extends CheckBoxPreferenceWrapper {

    public SupportedNetworkPreference(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public SupportedNetworkPreference(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SupportedNetworkPreference(Context context) {
        super(context);
    }
}
