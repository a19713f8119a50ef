/*
 * Builds a preference's summary from two parts: a custom text set at runtime and a default text
 * read from the PreferenceSummary styleable in XML. The wrapper preferences each keep one, set its
 * custom part in onSummaryChanged and pass toString() to setSummary.
 */
package com.valnorel.android.preferences.api;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.TextUtils;
import android.util.AttributeSet;

import com.valnorel.android.zoiperbeta.app.R;

public class PreferenceSummary {
    public String customText;
    public String defaultText;

    /**
     * Resets the custom part as well, so setting a default discards any earlier custom text.
     */
    public final void setDefaultText(String text) {
        defaultText = text;
        customText = "";
    }

    public PreferenceSummary() {
        setDefaultText("");
    }

    public PreferenceSummary(Context context, AttributeSet attrs) {
        TypedArray a = context.getTheme().obtainStyledAttributes(attrs, R.styleable.PreferenceSummary, 0, 0);

        String text;
        try {
            // Null when the XML omits the attribute, and toString treats null like empty; recycle
            // runs in finally even if reading fails.
            text = a.getString(0);
        } finally {
            a.recycle();
        }
        setDefaultText(text);
    }

    public interface SummaryListener {
        void onSummaryChanged();
    }

    public void setCustomText(String text) {
        customText = text;
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();

        if(!TextUtils.isEmpty(customText)) {
            sb.append(customText);
        }

        if (!TextUtils.isEmpty(defaultText)) {
            sb.append("\n");
            sb.append(defaultText);
        }

        return sb.toString();
    }

}
