/*
 * Checkbox preference that chooses between two resampler types in the native engine, and removes
 * itself from its category when the engine's rate is neither 44100 nor 48000. Each time the view
 * is bound, hideIfUnsupported registers the change listener and checks the rate. Toggling the box
 * then sends the matching type code through setResampler.
 */
package com.valnorel.android.preferences.view;

import android.content.Context;
import android.util.AttributeSet;

import androidx.preference.Preference;
import androidx.preference.PreferenceCategory;
import androidx.preference.PreferenceManager;
import androidx.preference.PreferenceViewHolder;

import com.valnorel.android.preferences.api.CheckBoxPreferenceWrapper;
import com.valnorel.android.zoiperbeta.app.R;

import valnorel.PhoneUtils;
import valnorel.ContactServices;
import valnorel.SipNativeEngine;
import valnorel.RegistrationException;

public class AudioResamplerPreference extends CheckBoxPreferenceWrapper 
    implements Preference.OnPreferenceChangeListener {
    
    public AudioResamplerPreference(Context context, AttributeSet attrs,
        int defStyle) {
        super(context, attrs, defStyle);
    }

    public AudioResamplerPreference(Context context, AttributeSet attrs) {
        super(context, attrs);
    } 
     
    public AudioResamplerPreference(Context context) {
        super(context);
    }
    
    public final void hideIfUnsupported() {
        ContactServices api = ContactServices.getInstance();
        Context context = getContext();
        int rate = api.getTimeout();
        // The change listener is attached here rather than in a constructor, so it takes effect
        // only after the first bind.
        setOnPreferenceChangeListener(this);
        // The resampler option only applies to 44.1 kHz and 48 kHz
        if ((44100 != rate) && (48000 != rate)) {
            PreferenceManager mgr = getPreferenceManager();
            // The category is looked up by the pref_key_audio_latency key, so this preference must
            // sit directly inside that category for the removal to work.
            final String cat_key = context.getString(R.string.pref_key_audio_latency);
            PreferenceCategory category = (PreferenceCategory)mgr.findPreference(cat_key);
            category.removePreference(this);
        }        
    }

    public final void setResampler(boolean value) {
        SipNativeEngine api = ContactServices.getInstance();
        final int SIP_AUDIO_RESAMPLER_LIBSTR = 3;
        final int SIP_AUDIO_RESAMPLER_SPEEX = 4;
        // Checked selects type 4 and unchecked selects type 3.
        int type = (value ? SIP_AUDIO_RESAMPLER_SPEEX : SIP_AUDIO_RESAMPLER_LIBSTR);
        try {
            api.g0(type);
        } catch (RegistrationException e) {
            PhoneUtils.handleException("AudioResamplerPreference", e);
        }
    }
    
    @Override
    public void onBindViewHolder(PreferenceViewHolder holder) {
        super.onBindViewHolder(holder);
        // Runs on every bind, so the rate check repeats whenever the row is bound again.
        hideIfUnsupported();
    }

    @Override
    public boolean onPreferenceChange(Preference pref, Object value) {
        // Boolean.valueOf yields true only for the text "true", ignoring case; any other text
        // counts as unchecked.
        setResampler(Boolean.valueOf(value.toString()));
        return true;
    }
    
}
