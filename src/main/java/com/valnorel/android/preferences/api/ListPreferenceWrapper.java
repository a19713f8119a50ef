/*
 * List preference whose summary shows the selected entry's label followed by a default text from
 * XML; the summary is refreshed on each bind, and every setValue notifies the change listener.
 * init reads an extra text array attribute into optionNames and installs the click handler. The
 * click handler is bound to the cached row on bind and refresh, and is attached on click after the
 * library opens the list dialog. ListPreferenceWithOther extends it with a different summary.
 */
package com.valnorel.android.preferences.api;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import androidx.preference.ListPreference;
import androidx.preference.PreferenceViewHolder;

import com.valnorel.android.zoiperbeta.app.R;

import valnorel.SummaryUpdaterAdapter;
import valnorel.Refreshable;
import valnorel.PreferenceStyles;
import valnorel.PreferenceViewBinder;
import valnorel.PreferenceRenderer;
import valnorel.PremiumPreferenceBinder;
import valnorel.ViewFinder;
import valnorel.DrawableUtils;

public class ListPreferenceWrapper extends ListPreference implements PreferenceSummary.SummaryListener {
    public Refreshable changeListener;
    public PreferenceSummary summary;
    /**
     * First entry of the ListPreferenceWrapper styleable; null when the attribute is absent,
     * including for the one-argument constructor.
     */
    public CharSequence[] optionNames;
    public PreferenceRenderer clickHandler;
    /**
     * Last bound row; refresh does nothing while it is null.
     */
    public View view;

    /**
     * Found under the custom summary id; if the layout lacks it, onSummaryChanged skips updating
     * it.
     */
    public TextView summaryView;

    public final void setChangeListener(Refreshable listener) {
        changeListener = listener;
    }

    public ListPreferenceWrapper(Context context) {
        super(context);
        summary = new PreferenceSummary();
        init(context, null);
    }

    public ListPreferenceWrapper(Context context, AttributeSet attrs) {
        super(context, attrs);
        summary = new PreferenceSummary(context, attrs);
        init(context, attrs);
    }

    public void init(Context context, AttributeSet attrs) {
        setChangeListener(new SummaryUpdaterAdapter(this));
        // With attrs null, as from the one-argument constructor, obtainStyledAttributes returns
        // only defaults; the TypedArray is recycled once the value is read.
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.ListPreferenceWrapper);
        optionNames = a.getTextArray(0);
        clickHandler = new PremiumPreferenceBinder();
        a.recycle();
    }

    @Override
    public void onBindViewHolder(PreferenceViewHolder holder) {
        super.onBindViewHolder(holder);

        View rowView = holder.itemView;
        ViewFinder.prepare(holder);
        Resources resources = getContext().getResources();
        // Looked up before onSummaryChanged below, so the custom summary view is filled with the
        // current text during this bind.
        summaryView = rowView.findViewById(R.id.custom_preference_layout_summary);

        PreferenceStyles.applyPreferenceStyle(rowView, resources);

        onSummaryChanged();
        rowView.setBackgroundResource(R.drawable.background_preference_with_pressed_state);
        DrawableUtils.tintDrawable(rowView.getBackground(), R.drawable.background_preference_with_pressed_state);

        view = rowView;
        clickHandler.bindView(rowView, this);

        TextView sum = rowView.findViewById(android.R.id.summary);
        if (sum == null) {
            sum = rowView.findViewById(R.id.summary);
        }

        if (sum != null) {
            // Up to eight lines, so the entry label and the default text appended after a newline
            // both fit.
            sum.setMaxLines(8);
        }

        (new PreferenceViewBinder()).bindPreference(rowView, this);
    }

    @Override
    public void onClick() {
        // super.onClick() opens the choice dialog; the click handler is attached afterwards.
        super.onClick();
        clickHandler.attach(getContext(), this);
    }

    @Override
    public void setValue(String value) {
        // The listener runs only after super stores the value, so it sees the new selection.
        super.setValue(value);
        if (changeListener != null) {
            changeListener.onUpdate();
        }
    }

    @Override
    public void onSummaryChanged() {
        // Example: entries {"Low","High"}, values {"0","1"} and value "1" give index 1, so the
        // custom text becomes "High". If the value matches no entry (index -1), the summary is not
        // rebuilt, but the custom view is still set to the summary's current text.
        CharSequence[] entries = getEntries();
        int entryIndex = this.findIndexOfValue(getValue());
        if (entryIndex >= 0) {
            summary.setCustomText(entries[entryIndex].toString());
            setSummary(summary.toString());
        }

        if (summaryView != null) {
            summaryView.setText(summary.toString());
        }
    }

    public void refresh() {
        if (view != null) {
            clickHandler.bindView(view, this);
        }
    }
}
