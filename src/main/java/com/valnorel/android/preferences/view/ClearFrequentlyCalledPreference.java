/*
 * Clicking this preference calls ContactCall.deleteAll and then shows a toast saying the
 * frequently called list was cleared. The click listener is registered in init, after the base
 * class setup has run.
 */
package com.valnorel.android.preferences.view;

import android.content.Context;
import android.util.AttributeSet;

import androidx.preference.Preference;

import com.valnorel.android.preferences.api.PreferenceWrapper;
import com.valnorel.android.zoiperbeta.app.R;

import valnorel.ToastHelper;
import valnorel.ContactCall;

public final class ClearFrequentlyCalledPreference extends PreferenceWrapper
    implements Preference.OnPreferenceClickListener {

    public ClearFrequentlyCalledPreference(Context context, AttributeSet attrs,
            int defStyle) {
        super(context, attrs, defStyle);
    }

    public ClearFrequentlyCalledPreference(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
    
    public ClearFrequentlyCalledPreference(Context context) {
        super(context);
    }

    @Override
    public void init() {
        super.init();
        setOnPreferenceClickListener(this);
    }

    @Override
    public boolean onPreferenceClick(Preference preference) {
        ContactCall.deleteAll();
        ToastHelper.showToast(R.string.toast_frequently_called_cleared);
        // Returning true marks the click as handled, so no default click action follows.
        return true;
    }

}
