/*
 * List preference whose summary is the selected entry followed by a fixed line from string
 * resources, replacing its parent's PreferenceSummary-based text.
 */
package com.valnorel.android.preferences.api;

import android.content.Context;
import android.util.AttributeSet;

import com.valnorel.android.zoiperbeta.app.R;

public class ListPreferenceWithOther extends ListPreferenceWrapper {
    /**
     * Kept for getString in onSummaryChanged; each constructor sets it before calling
     * onSummaryChanged.
     */
    public Context context;

    public ListPreferenceWithOther(Context context) {
        super(context);
        this.context = context;

        onSummaryChanged();
    }

    public ListPreferenceWithOther(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;

        onSummaryChanged();
    }

    @Override
    public void onSummaryChanged() {
        // Does not use the parent's PreferenceSummary, so a default summary from XML attributes is
        // not shown. When the value matches no entry (index -1), the summary is left as it was.
        CharSequence[] entries = getEntries();
        int entryIndex = this.findIndexOfValue(getValue());
        if (entryIndex >= 0) {
            // Example: a selected entry "Germany" gives "Germany", a newline, then the
            // countries-list summary string.
            setSummary(entries[this.findIndexOfValue(getValue())].toString() +
                    "\n" +
                    context.getString(R.string.pref_label_number_rewriting_countries_list_summary));
        }
    }
}
