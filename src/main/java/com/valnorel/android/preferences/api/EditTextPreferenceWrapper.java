/*
 * Text-entry preference whose summary shows the entered text followed by a default summary from
 * XML attributes, and whose dialog uses a custom layout. Every setText notifies the change
 * listener installed by init. Each bind restyles the row and clears the dialog title and button
 * labels. PasswordPreference extends it to mask the text.
 */
package com.valnorel.android.preferences.api;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.preference.EditTextPreference;
import androidx.preference.PreferenceViewHolder;

import com.valnorel.android.zoiperbeta.app.R;

import valnorel.SummaryUpdaterAdapter;
import valnorel.Refreshable;
import valnorel.PreferenceStyles;
import valnorel.ViewFinder;
import valnorel.DrawableUtils;

public class EditTextPreferenceWrapper extends EditTextPreference implements PreferenceSummary.SummaryListener {
    public Refreshable changeListener;
    /**
     * Constructed before init in each constructor, because onSummaryChanged reads it.
     */
    public PreferenceSummary summary;

    /**
     * Runs from every constructor after summary is set, so the summary reflects the initial text
     * and the dialog always uses custom_edittext_pref.
     */
    public final void init() {
        setChangeListener(new SummaryUpdaterAdapter(this));
        onSummaryChanged();

        setDialogLayoutResource(R.layout.custom_edittext_pref);
}

    public EditTextPreferenceWrapper(Context context) {
        super(context);
        summary = new PreferenceSummary();
        init();
    }

    public EditTextPreferenceWrapper(Context context, AttributeSet attrs) {
        super(context, attrs);
        summary = new PreferenceSummary(context, attrs);
        init();
    }

    public EditTextPreferenceWrapper(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        summary = new PreferenceSummary(context, attrs);
        init();
    }

    public void setChangeListener(Refreshable listener) {
        changeListener = listener;
    }

    /**
     * The listener is notified only after super stores the new text, so it sees the updated value.
     */
    @Override
    public void setText(String text) {
        super.setText(text);
        if (changeListener != null) {
            changeListener.onUpdate();
        }
    }

    public PreferenceSummary getPreferenceSummary() {
        return summary;
    }

    @Override
    public void onSummaryChanged() {
        // getText() may be null before any value is stored; PreferenceSummary then shows only the
        // default text.
        summary.setCustomText(getText());
        setSummary(summary.toString());
    }

    @Override
    public void onBindViewHolder(PreferenceViewHolder holder) {
        super.onBindViewHolder(holder);
        ViewFinder.prepare(holder);
        View rowView = holder.itemView;

        PreferenceStyles.applyPreferenceStyle(rowView, getContext().getResources());
        rowView.setBackgroundResource(R.drawable.background_preference_with_pressed_state);
        DrawableUtils.tintDrawable(rowView.getBackground(), R.drawable.background_preference_with_pressed_state);
        // Cleared on each bind, so the dialog opened from this row has no title and no positive or
        // negative button labels.
        setDialogTitle(null);
        setPositiveButtonText(null);
        setNegativeButtonText(null);
    }
}
