/*
 * Plain clickable preference with the app's row styling, a click handler bound on each bind and
 * attached on each click, and a two-part summary built by PreferenceSummary. onSummaryChanged, run
 * once from init, makes the preference's current summary the custom part. Later notifyChanged
 * calls also reach the change listener installed by init. The bound row is cached so refresh can
 * rebind the click handler without a view holder.
 */
package com.valnorel.android.preferences.api;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.preference.Preference;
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

public class PreferenceWrapper extends Preference implements PreferenceSummary.SummaryListener {
    /**
     * Created in each constructor before init, since init calls onSummaryChanged.
     */
    public PreferenceSummary summary;
    public PreferenceRenderer clickHandler;
    public View view;

    public Refreshable changeListener;

    public void setChangeListener(Refreshable listener) {
        changeListener = listener;
    }

    /**
     * Extends the library's notification so every change also reaches the change listener; the
     * null check covers calls before init sets it.
     */
    @Override
    public void notifyChanged() {
        super.notifyChanged();
        if (changeListener != null) {
            changeListener.onUpdate();
        }
    }

    public PreferenceWrapper(Context context) {
        super(context);
        summary = new PreferenceSummary();
        init();
    }

    public PreferenceWrapper(Context context, AttributeSet attrs) {
        super(context, attrs);
        summary = new PreferenceSummary(context, attrs);
        init();
    }

    public PreferenceWrapper(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        summary = new PreferenceSummary(context, attrs);
        init();
    }

    @Override
    public void onBindViewHolder(PreferenceViewHolder holder) {
        // super binds title, icon and summary first; styling and the click handler binding then
        // run on every bind, including for recycled rows.
        super.onBindViewHolder(holder);

        View rowView = holder.itemView;
        ViewFinder.prepare(holder);
        PreferenceStyles.applyPreferenceStyle(rowView, getContext().getResources());
        rowView.setBackgroundResource(R.drawable.background_preference_with_pressed_state);
        DrawableUtils.tintDrawable(rowView.getBackground(), R.drawable.background_preference_with_pressed_state);

        // Cached for refresh.
        view = rowView;
        clickHandler.bindView(rowView, this);
        (new PreferenceViewBinder()).bindPreference(rowView, this);
    }

    @Override
    public void onClick() {
        // The library's performClick calls onClick before any OnPreferenceClickListener or intent
        // on this preference is handled, so the click handler is attached first.
        super.onClick();
        clickHandler.attach(getContext(), this);
    }

    /**
     * Order matters: summary must already exist, and the click handler is created after the
     * summary update and before any bind uses it.
     */
    public void init() {
        setChangeListener(new SummaryUpdaterAdapter(this));
        onSummaryChanged();
        clickHandler = new PremiumPreferenceBinder();
    }

    public PreferenceSummary getPreferenceSummary() {
        return summary;
    }

    @Override
    public void onSummaryChanged() {
        // Example: an XML summary "Account" with default text "Tap to edit" becomes "Account\nTap
        // to edit", and that combined text is what getSummary returns afterwards.
        CharSequence currentSummary = this.getSummary();
        if (currentSummary != null) {
            summary.setCustomText(currentSummary.toString());
        }
        setSummary(summary.toString());
    }

    /**
     * Does nothing before the first bind.
     */
    public void refresh() {
        if (view != null) {
            clickHandler.bindView(view, this);
        }
    }
}
