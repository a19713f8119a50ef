/*
 * Checkbox preference that passes its new checked state to the native engine whenever the user
 * toggles it. Every constructor calls init, which makes the preference its own change listener.
 * onPreferenceChange turns the value into a boolean, and setEchoCancellation hands it to g6,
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

public class EchoCancellationPreference extends CheckBoxPreferenceWrapper 
    implements Preference.OnPreferenceChangeListener {
    
    public EchoCancellationPreference(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    public EchoCancellationPreference(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public EchoCancellationPreference(Context context) {
        super(context);
        init();
    }
    
    public final void init() {
        setOnPreferenceChangeListener(this);
    }

    public final void setEchoCancellation(boolean value) {
        SipNativeEngine api = ContactServices.getInstance();
        try {
            api.g6(value);
        } catch (RegistrationException e) {
            PhoneUtils.handleException("EchoCancellationPreference", e);
        }
    }
    
    @Override
    public boolean onPreferenceChange(Preference pref, Object value) {
        // Only the text "true", ignoring case, becomes true; any other value is sent as false.
        setEchoCancellation(Boolean.valueOf(value.toString()));
        // Returning true keeps the toggle even if the engine call failed, because that failure was
        // handled inside setEchoCancellation.
        return true;
    }

}
