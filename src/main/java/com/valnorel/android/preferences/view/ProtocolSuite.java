/*
 * List preference that starts a RestartPollEventsTask whenever the user picks a new value. init
 * makes the preference its own change listener, and onPreferenceChange launches the task.
 */
package com.valnorel.android.preferences.view;

import android.content.Context;
import android.util.AttributeSet;

import androidx.preference.Preference;

import com.valnorel.android.preferences.api.ListPreferenceWrapper;

import valnorel.RestartPollEventsTask;

public class ProtocolSuite extends ListPreferenceWrapper 
    implements Preference.OnPreferenceChangeListener {
    
    public ProtocolSuite(Context context) {
        super(context);
        init();
    }

    public ProtocolSuite(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

	public final void init() {
        setOnPreferenceChangeListener(this);
    }

    @Override
    public boolean onPreferenceChange(Preference pref, Object value) {
        Context context = getContext();
        // The chosen value is not passed to the task, and this listener runs before the new value
        // is stored; returning true then lets it be stored.
        new RestartPollEventsTask(context).execute();
        return true;
    }

}
