/*
 * Offers a list of audio drivers and sends the chosen one to the native engine as soon as the user
 * changes it. At construction the preference registers itself as its own change listener, then
 * checks the device against deviceOverrides and moves the selection to the second entry for listed
 * devices. onPreferenceChange passes the string value to setAudioDriver, which parses it and makes
 * the engine calls.
 */
package com.valnorel.android.preferences.view;

import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;

import androidx.preference.Preference;

import com.valnorel.android.preferences.api.ListPreferenceWrapper;

import valnorel.PhoneUtils;
import valnorel.ContactServices;
import valnorel.SipNativeEngine;
import valnorel.RegistrationException;

public class AudioDriverPreference extends ListPreferenceWrapper implements Preference.OnPreferenceChangeListener {
    
    /**
     * Pairs of manufacturer and model, both compared without regard to case; a model of "all"
     * matches every model from that manufacturer.
     */
    public final static String[][] deviceOverrides = new String[][] {
        new String[] {"TCT", "all"},
        new String[] {"MOTOROLA", "XT914"},
        new String[] {"MOTOROLA", "XT915"},
        new String[] {"MOTOROLA", "XT916"},
        new String[] {"MOTOROLA", "XT917"},
        new String[] {"MOTOROLA", "XT918"},
        new String[] {"MOTOROLA", "XT919"},
        new String[] {"MOTOROLA", "XT920"},
        new String[] {"MOTOROLA", "XT922"},
        new String[] {"MOTOROLA", "mb860"},
        new String[] {"MOTOROLA", "mb870"},
        new String[] {"HTC", "One_M8"},
    };
    
    public AudioDriverPreference(Context context) {
        super(context);
        init();
    }
    
    public AudioDriverPreference(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }
    
    public final void init() {
        setOnPreferenceChangeListener(this);
        applyDeviceQuirks();
    }
    
    public final void setAudioDriver(String audioDriver) {
        SipNativeEngine api = ContactServices.getInstance();
        // The list value must be a decimal integer string; anything else throws
        // NumberFormatException, which the catch below does not handle.
        int driver = Integer.parseInt(audioDriver);
        try {
            // i5 and i6 are called in this order, and a RegistrationException from either goes to
            // PhoneUtils.handleException instead of propagating.
            api.i5(driver, 0, 0);
            api.i6();
        } catch (RegistrationException e) {
            PhoneUtils.handleException("AudioDriverPreference", e);
        }
    }
    
    @Override
    public boolean onPreferenceChange(Preference pref, Object value) {
        setAudioDriver((String)value);
        // Returning true lets the preference store the new value.
        return true;
    }
    
    public final void applyDeviceQuirks() {
        for (String deviceOverride[] : deviceOverrides) {
            if (Build.MANUFACTURER.equalsIgnoreCase(deviceOverride[0])) {
                // For example, a manufacturer of "tct" matches the first row with any model, while
                // a Motorola device matches only when its model is one of the listed ones, such as
                // "xt914".
                if ((Build.MODEL.equalsIgnoreCase(deviceOverride[1])) ||
                    (deviceOverride[1].equalsIgnoreCase("all"))) 
                {
                    // Index 1 is the second list entry; if several rows match, the same index is
                    // simply set again.
                    setValueIndex(1);
                }
            }
        }
    }

}
