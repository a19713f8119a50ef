/*
 * Checkbox preference that forwards its new checked state to the native engine whenever the user
 * toggles it. Every constructor calls init, which makes the preference its own change listener.
 * onPreferenceChange converts the value to a boolean, and setAutoGainControl passes it to g7,
 * sending any RegistrationException to PhoneUtils.handleException instead of letting it propagate.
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

public class AutomaticGainControlPreference extends CheckBoxPreferenceWrapper 
    implements Preference.OnPreferenceChangeListener {
    
    public AutomaticGainControlPreference(Context context) {
        super(context);
        init();
    }

    public AutomaticGainControlPreference(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public AutomaticGainControlPreference(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }
    
    public final void init() {
        setOnPreferenceChangeListener(this);
    }
    
    public final void setAutoGainControl(boolean value) {
        SipNativeEngine api = ContactServices.getInstance();
        try {
            api.g7(value);
        } catch (RegistrationException e) {
            PhoneUtils.handleException("AutomaticGainControlPreference", e);
        }
    }
    
    @Override
    public boolean onPreferenceChange(Preference pref, Object value) {
        setAutoGainControl(Boolean.valueOf(value.toString()));
        // Returning true keeps the toggle even when the engine call failed, because that failure
        // was already handled inside setAutoGainControl.
        return true;
    }
     
}
