/*
 * Preference that adds nothing to PreferenceWrapper; each constructor only passes its arguments to
 * the matching base constructor, so all of its behaviour comes from the base class.
 */
package com.valnorel.android.preferences.view;

import android.content.Context;
import android.util.AttributeSet;

import com.valnorel.android.preferences.api.PreferenceWrapper;

public class ContactsSourcesPreference extends PreferenceWrapper {
    
    public ContactsSourcesPreference(Context context) {
        super(context);
    }
    
    public ContactsSourcesPreference(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public ContactsSourcesPreference(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

}
