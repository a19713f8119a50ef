/*
 * Abstract base for seek-bar dialog preferences. It gives subclasses a helper that reads an int
 * from the app's default SharedPreferences, and it applies the shared row styling and
 * pressed-state background on each bind. Subclasses such as BitratePreferenceDialog supply the
 * dialog layout and the summary.
 */
package com.valnorel.android.preferences.api;

import android.annotation.TargetApi;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.preference.DialogPreference;
import androidx.preference.PreferenceManager;
import androidx.preference.PreferenceViewHolder;

import com.valnorel.android.zoiperbeta.app.R;

import valnorel.PreferenceStyles;
import valnorel.ViewFinder;
import valnorel.DrawableUtils;

public abstract class CustomSeekBarPreferenceDialog extends DialogPreference {
    /**
     * Reads the default SharedPreferences for the context, not any custom store set on this
     * preference, and returns preferenceDefValue when the key is absent.
     */
    public int getIntPreference(String preferenceKey, int preferenceDefValue) {
        return PreferenceManager
                .getDefaultSharedPreferences(getContext())
                .getInt(preferenceKey, preferenceDefValue);
    }

    @Override
    public void onBindViewHolder(PreferenceViewHolder holder) {
        // super binds title and summary first; the styling below then overrides the row's look on
        // every bind, including for recycled rows.
        super.onBindViewHolder(holder);

        ViewFinder.prepare(holder);
        View rowView = holder.itemView;

        PreferenceStyles.applyPreferenceStyle(rowView, getContext().getResources());
        rowView.setBackgroundResource(R.drawable.background_preference_with_pressed_state);
        DrawableUtils.tintDrawable(rowView.getBackground(), R.drawable.background_preference_with_pressed_state);
    }

    /**
     * The four-argument DialogPreference constructor exists only from API 21, hence the
     * annotation.
     */
    @TargetApi(21)
    public CustomSeekBarPreferenceDialog(
            Context context,
            AttributeSet attrs,
            int defStyleAttr,
            int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    public CustomSeekBarPreferenceDialog(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public CustomSeekBarPreferenceDialog(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @TargetApi(21)
    public CustomSeekBarPreferenceDialog(Context context) {
        super(context);
    }
}
