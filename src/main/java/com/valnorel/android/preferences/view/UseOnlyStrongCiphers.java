package com.valnorel.android.preferences.view;

import android.content.Context;
import android.util.AttributeSet;

import androidx.preference.Preference;

import com.valnorel.android.preferences.api.CheckBoxPreferenceWrapper;

import valnorel.RestartPollEventsTask;

/**
 * <p>
 * Preference reacting to the cipher override flag.
 * <p>
 * Any change will cause the poll events thread to restart so cipher override can take
 * effect.
 */
public class UseOnlyStrongCiphers extends CheckBoxPreferenceWrapper implements Preference.OnPreferenceChangeListener {

    /**
     * Unlike the other preferences here, each constructor registers the change listener itself
     * through init().
     */
    public UseOnlyStrongCiphers(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    public UseOnlyStrongCiphers(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public UseOnlyStrongCiphers(Context context) {
        super(context);
        init();
    }

    public final void init() {
        setOnPreferenceChangeListener(this);
    }

    /**
     * This runs before the new value is stored. Returning true lets it be stored. The poll-events
     * restart starts on every toggle, in either direction.
     */
    @Override
    public boolean onPreferenceChange(Preference preference, Object value) {
        Context context = getContext();
        
        new RestartPollEventsTask(context).execute();
        return true;
    }
}
