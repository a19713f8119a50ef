/*
 * Clicking this preference calls PinnedContactsStore.deleteAll and then shows a toast saying the
 * pinned contacts were cleared. The click listener is registered in init, after the base class
 * setup has run.
 */
package com.valnorel.android.preferences.view;

import android.content.Context;
import android.util.AttributeSet;

import androidx.preference.Preference;

import com.valnorel.android.preferences.api.PreferenceWrapper;
import com.valnorel.android.zoiperbeta.app.R;

import valnorel.ToastHelper;
import valnorel.PinnedContactsStore;

public final class ClearPinnedContactsPreference extends PreferenceWrapper
    implements Preference.OnPreferenceClickListener {

    public ClearPinnedContactsPreference(Context context, AttributeSet attrs,
            int defStyle) {
        super(context, attrs, defStyle);
    }

    public ClearPinnedContactsPreference(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
    
    public ClearPinnedContactsPreference(Context context) {
        super(context);
    }

    @Override
    public void init() {
        super.init();
        setOnPreferenceClickListener(this);
    }

    @Override
    public boolean onPreferenceClick(Preference preference) {
        PinnedContactsStore.deleteAll();
        ToastHelper.showToast(R.string.toast_pinned_contacts_cleared);
        // Returning true marks the click as handled, so no default click action follows.
        return true;
    }

}
