/*
 * Text preference that shows its value in the summary masked with asterisks.
 */
package com.valnorel.android.preferences.api;

import android.content.Context;
import android.util.AttributeSet;

public class PasswordPreference extends EditTextPreferenceWrapper {
    public PasswordPreference(Context context) {
        super(context);
    }

    public PasswordPreference(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PasswordPreference(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void onSummaryChanged() {
        PreferenceSummary summary = getPreferenceSummary();
        String text = getText();
        // Null text, before any value is stored, leaves the summary unchanged. The regex "."
        // matches any character except line terminators, so "pin42" becomes "*****" and keeps its
        // length.
        if (text != null) {
            summary.setCustomText(text.replaceAll(".", "*"));
            setSummary(summary.toString());
        }
    }
}
