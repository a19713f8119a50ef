/*
 * Checkbox preference that restyles its row on every bind, tints the checkbox with the theme's
 * accent colour and routes row taps through its own onClick, so that toggling also recolours the
 * summary, attaches the click handler and notifies the change listener. Its summary text comes
 * from a PreferenceSummary that combines the text already set on the preference with a default
 * from XML attributes. Views found during binding are cached in view and summaryView, and refresh
 * and updateSummaryColor rely on them, so those two only work after the first onBindViewHolder.
 */
package com.valnorel.android.preferences.api;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import androidx.core.widget.CompoundButtonCompat;
import androidx.preference.CheckBoxPreference;
import androidx.preference.PreferenceViewHolder;

import com.valnorel.android.zoiperbeta.app.R;

import valnorel.SummaryUpdaterAdapter;
import valnorel.AdvertiseHelper;
import valnorel.Refreshable;
import valnorel.PreferenceStyles;
import valnorel.PreferenceViewBinder;
import valnorel.PremiumPreferenceBinder;
import valnorel.Logger;
import valnorel.ViewFinder;
import valnorel.DrawableUtils;
import valnorel.ThemeManager;
import valnorel.ColorResources2;
import valnorel.LogFlags;

public class CheckBoxPreferenceWrapper extends CheckBoxPreference implements View.OnClickListener, PreferenceSummary.SummaryListener {
    /**
     * Built in every constructor before init runs, because init calls onSummaryChanged, which
     * reads it.
     */
    public PreferenceSummary summary;
    public AdvertiseHelper preferenceDecorator;
    public PremiumPreferenceBinder clickHandler;
    /**
     * Last bound row view; it is null until onBindViewHolder runs, and refresh does nothing while
     * it is null.
     */
    public View view;

    public TextView summaryView;

    public Refreshable changeListener;

    public void setChangeListener(Refreshable listener) {
        changeListener = listener;
    }

    /**
     * Adds a callback after the library's own change notification, so every notifyChanged,
     * including the one at the end of onClick, also reaches the change listener.
     */
    @Override
    public void notifyChanged() {
        super.notifyChanged();
        if (changeListener != null) {
            changeListener.onUpdate();
        }
    }

    public CheckBoxPreferenceWrapper(Context context) {
        super(context);
        summary = new PreferenceSummary();
        init();
    }

    public CheckBoxPreferenceWrapper(Context context, AttributeSet attrs) {
        super(context, attrs);
        summary = new PreferenceSummary(context, attrs);
        init();
    }

    public CheckBoxPreferenceWrapper(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        summary = new PreferenceSummary(context, attrs);
        init();
    }

    @Override
    public void onBindViewHolder(PreferenceViewHolder holder) {
        super.onBindViewHolder(holder);

        View rowView = holder.itemView;
        Resources resources = getContext().getResources();
        ViewFinder.prepare(holder);
        // A missing checkbox is not treated as an error: it is logged here, and again below with a
        // dump of the row's children.
        CheckBox box = (CheckBox) rowView.findViewById(android.R.id.checkbox);
        if(box == null){
            Logger.log("CheckBoxPreferenceWrapper","checkbox is null");
        }

        ThemeManager colorResources = ColorResources2.getInstance();
        int checkAccentColor = colorResources.getColor(R.color.accent);

        // Both the checked state and the empty fallback state map to the same accent colour, so
        // the box keeps the accent tint whether checked or not.
        int[][] states = {
                {android.R.attr.state_checked},
                {}
        };

        int[] colors = {
                checkAccentColor,
                checkAccentColor
        };

        ColorStateList colorStateList = new ColorStateList(states, colors);

        if (LogFlags.isDebugLogging()) {
            Logger.log("CheckBoxPreferenceWrapper", "onCreateView check=" + (box == null ? "NULL" : box.toString()));
        }

        if(box == null){
            Logger.log("CheckBoxPreferenceWrapper", "onCreateView: key=" + getKey());
            ViewGroup viewGroup = (ViewGroup) rowView;
            String rName;
            // Child ids without a resource name, such as View.NO_ID, make getResourceEntryName
            // throw NotFoundException; catching it lets the loop log every child.
            for (int i = 0; i < viewGroup.getChildCount(); i++) {
                View cView = viewGroup.getChildAt(i);
                try {
                    rName = resources.getResourceEntryName(cView.getId());
                } catch (Resources.NotFoundException nf) {
                    rName = "Resource not found";
                }
                Logger.log("CheckBoxPreferenceWrapper", Logger.format(
                        "onCreateView: \nchild index=%d\nchild name=%s",
                        i,
                        rName
                ));
            }
        } else {
            CompoundButtonCompat.setButtonTintList(box, colorStateList);
            // Replaces any checked-change listener set on this box earlier with the empty listener
            // declared at the bottom of this class.
            box.setOnCheckedChangeListener(checkedListener);
            // On API 21 and below, jumpDrawablesToCurrentState snaps the box to its current state
            // so the rebind plays no state-change animation.
            if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.LOLLIPOP) {
                box.jumpDrawablesToCurrentState();
            }
        }
        // Falls back to the app's own summary id when the layout lacks the framework one;
        // updateSummaryColor below needs one of the two to exist.
        summaryView = rowView.findViewById(android.R.id.summary);
        if (summaryView == null) {
            summaryView = rowView.findViewById(R.id.summary);
        }

        PreferenceStyles.applyPreferenceStyle(rowView, resources);
        // Setting this object as the row's click listener replaces the one the preference library
        // installs, so row taps arrive at onClick(View) here.
        rowView.setOnClickListener(this);
        rowView.setBackgroundResource(R.drawable.background_preference_with_pressed_state);
        DrawableUtils.tintDrawable(rowView.getBackground(), R.drawable.background_preference_with_pressed_state);
        updateSummaryColor();

        // Cached so refresh can rebind the click handler later without a view holder.
        view = rowView;
        clickHandler.bindView(rowView, this);
        preferenceDecorator.applyAdvertise(rowView, this);
        (new PreferenceViewBinder()).bindPreference(rowView, this);
    }

    @Override
    public void onClick(View view) {
        // super.onClick() flips the checked state as for any two-state preference; the summary
        // colour is then reapplied, the click handler is attached, and notifyChanged also reaches
        // the change listener.
        super.onClick();
        updateSummaryColor();

        clickHandler.attach(getContext(), this);
        notifyChanged();
    }

    /**
     * Order matters: summary must already exist, and the click handler and decorator are created
     * here, before any bind uses them.
     */
    private void init() {
        setChangeListener(new SummaryUpdaterAdapter(this));
        onSummaryChanged();
        clickHandler = new PremiumPreferenceBinder();
        preferenceDecorator = new AdvertiseHelper();
    }

    /**
     * Requires summaryView from an earlier bind.
     */
    public final void updateSummaryColor() {
        ThemeManager manager = ColorResources2.getInstance();
        summaryView.setTextColor(manager.getColorStateList(R.color.preference_texts));
    }

    @Override
    public void onSummaryChanged() {
        // Whatever summary is currently set, for example one from XML, becomes the custom part,
        // and the default text from PreferenceSummary is appended after a newline.
        CharSequence currentSummary = getSummary();
        if (currentSummary != null) {
            summary.setCustomText(currentSummary.toString());
        }
        setSummary(summary.toString());
    }

    /**
     * Re-runs the click handler's binding on the cached row; before the first bind it does
     * nothing.
     */
    public void refresh() {
        if (view != null) {
            clickHandler.bindView(view, this);
        }
    }

    /**
     * Its callback has an empty body, so changes reported by the checkbox view itself trigger
     * nothing here.
     */
    public static class CheckedListener implements CompoundButton.OnCheckedChangeListener {
        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        }
    }

    public final CheckedListener checkedListener = new CheckedListener();

}
