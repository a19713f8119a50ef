/*
 * Checkbox preference that passes its new checked state to the native engine whenever the user
 * toggles it. Every constructor calls init, which makes the preference its own change listener.
 * onPreferenceChange turns the value into a boolean, and setNoiseSuppression hands it to g8,
 * sending any RegistrationException to PhoneUtils.handleException.
 */
package com.valnorel.android.preferences.view;

import android.content.Context;
import android.util.AttributeSet;

import androidx.preference.Preference;

import com.valnorel.android.preferences.api.CheckBoxPreferenceWrapper;

import valnorel.PhoneUtils;
import valnorel.ContactServices;
import valnorel.SipNativeEngine;
import valnorel.RegistrationException;

public class NoiseSuppressionPreference extends CheckBoxPreferenceWrapper 
    implements Preference.OnPreferenceChangeListener {

    public NoiseSuppressionPreference(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }
    
    public NoiseSuppressionPreference(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public NoiseSuppressionPreference(Context context) {
        super(context);
        init();
    }

    public final void init() {
        setOnPreferenceChangeListener(this);
    }
    
    public final void setNoiseSuppression(boolean value) {
        SipNativeEngine api = ContactServices.getInstance();
        try {
            api.g8(value);
        } catch (RegistrationException e) {
            PhoneUtils.handleException("NoiseSuppressionPreference", e);
        }
    }
    
    @Override
    public boolean onPreferenceChange(Preference pref, Object value) {
        // Only the text "true", ignoring case, becomes true; any other value is sent as false.
        setNoiseSuppression(Boolean.valueOf(value.toString()));
        // Returning true keeps the toggle even if the engine call failed, because that failure was
        // handled inside setNoiseSuppression.
        return true;
    }
    
}
