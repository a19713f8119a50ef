/*
 * Binds the views of one layout into final fields so that a fragment reaches each one without
 * repeated lookups. inflate inflates the layout and passes its root to bind. bind finds every
 * required child and then builds the binding through the constructor. Either all views are found
 * and a binding is returned, or a NullPointerException names the first missing ID; a partial
 * binding is never made.
 */
package valnorel;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.widget.NestedScrollView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.valnorel.android.util.themeframework.customviews.CustomButton;
import com.valnorel.android.util.themeframework.customviews.CustomImageView;
import com.valnorel.android.util.themeframework.customviews.CustomTextView;
import com.valnorel.android.zoiperbeta.app.R;

/**
 * Holds the views of the fragment_high_battery_use layout (HighBatteryUseFragment), each looked up
 * once by ID.
 */
public final class FragmentHighBatteryUseBinding implements ViewBinding {
    /**
     * The layout's top view. bind casts the root to this type, so the layout's root must be a
     * NestedScrollView.
     */
    @NonNull
    public final NestedScrollView rootView;
    @NonNull
    public final CustomTextView statisticsText;
    @NonNull
    public final CustomTextView optimizationTitle;
    @NonNull
    public final CustomTextView optimizationDescription;
    @NonNull
    public final CustomButton optimizationButton;
    /**
     * Typed as plain View, so any view class that carries this ID satisfies bind.
     */
    @NonNull
    public final View optimizationDivider;
    @NonNull
    public final CustomTextView optimizationNote;
    @NonNull
    public final CustomImageView optimizationIcon;
    @NonNull
    public final CustomTextView optimizationStatus;
    @NonNull
    public final View optimizationSeparator;
    @NonNull
    public final CustomTextView standbyTitle;
    @NonNull
    public final CustomTextView standbyDescription;
    @NonNull
    public final View standbyDivider;
    @NonNull
    public final CustomImageView standbyIcon;
    @NonNull
    public final CustomTextView standbyNote;
    @NonNull
    public final CustomButton batterySettingsButton;
    @NonNull
    public final CustomButton appSettingsButton;

    /**
     * Takes the views in field order, and bind passes them in the same order. A change to one list
     * must be matched in the other, or views of the same type can end up swapped without any
     * error.
     */
    public FragmentHighBatteryUseBinding(@NonNull NestedScrollView rootView,
            @NonNull CustomTextView statisticsText,
            @NonNull CustomTextView optimizationTitle,
            @NonNull CustomTextView optimizationDescription,
            @NonNull CustomButton optimizationButton,
            @NonNull View optimizationDivider,
            @NonNull CustomTextView optimizationNote,
            @NonNull CustomImageView optimizationIcon,
            @NonNull CustomTextView optimizationStatus,
            @NonNull View optimizationSeparator,
            @NonNull CustomTextView standbyTitle,
            @NonNull CustomTextView standbyDescription,
            @NonNull View standbyDivider,
            @NonNull CustomImageView standbyIcon,
            @NonNull CustomTextView standbyNote,
            @NonNull CustomButton batterySettingsButton,
            @NonNull CustomButton appSettingsButton) {
        this.rootView = rootView;
        this.statisticsText = statisticsText;
        this.optimizationTitle = optimizationTitle;
        this.optimizationDescription = optimizationDescription;
        this.optimizationButton = optimizationButton;
        this.optimizationDivider = optimizationDivider;
        this.optimizationNote = optimizationNote;
        this.optimizationIcon = optimizationIcon;
        this.optimizationStatus = optimizationStatus;
        this.optimizationSeparator = optimizationSeparator;
        this.standbyTitle = standbyTitle;
        this.standbyDescription = standbyDescription;
        this.standbyDivider = standbyDivider;
        this.standbyIcon = standbyIcon;
        this.standbyNote = standbyNote;
        this.batterySettingsButton = batterySettingsButton;
        this.appSettingsButton = appSettingsButton;
    }

    @Override
    @NonNull
    public NestedScrollView getRoot() {
        return rootView;
    }

    /**
     * parent is used only when attachToParent is true; it must then be non-null, or addView throws
     * NullPointerException.
     */
    @NonNull
    public static FragmentHighBatteryUseBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // Always inflates with attachToRoot false, so inflate returns the layout's own root rather
        // than parent. When attaching is requested, addView does it afterwards.
        View root = inflater.inflate(R.layout.fragment_high_battery_use, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    /**
     * Looks up each required child in order and stops at the first one missing; id then holds that
     * view's ID for the error message.
     */
    @NonNull
    public static FragmentHighBatteryUseBinding bind(@NonNull View rootView) {
        int id;
        // The labelled block lets any missing view jump straight to the error code below. The
        // block's end is never reached without a break, because the last statement inside it
        // returns.
        missingId: {
            // If this first lookup fails, id still holds high_battery_use_statistics_text, and the
            // message is "Missing required view with ID: " followed by that resource's full name.
            id = R.id.high_battery_use_statistics_text;
            // findChildViewById searches the views below rootView, at any depth, but never
            // rootView itself.
            CustomTextView statisticsText = ViewBindings.findChildViewById(rootView, id);
            if (statisticsText == null) {
                break missingId;
            }

            id = R.id.high_battery_use_optimization_title;
            CustomTextView optimizationTitle = ViewBindings.findChildViewById(rootView, id);
            if (optimizationTitle == null) {
                break missingId;
            }

            id = R.id.high_battery_use_optimization_description;
            CustomTextView optimizationDescription = ViewBindings.findChildViewById(rootView, id);
            if (optimizationDescription == null) {
                break missingId;
            }

            id = R.id.high_battery_use_optimization_button;
            // The generic result is cast on assignment. A view of another class under this ID
            // therefore throws ClassCastException here, rather than taking the break to the
            // missing-view error.
            CustomButton optimizationButton = ViewBindings.findChildViewById(rootView, id);
            if (optimizationButton == null) {
                break missingId;
            }

            id = R.id.high_battery_use_optimization_divider;
            // A variable typed as View accepts any class, so for this lookup only a missing ID can
            // fail.
            View optimizationDivider = ViewBindings.findChildViewById(rootView, id);
            if (optimizationDivider == null) {
                break missingId;
            }

            id = R.id.high_battery_use_optimization_note;
            CustomTextView optimizationNote = ViewBindings.findChildViewById(rootView, id);
            if (optimizationNote == null) {
                break missingId;
            }

            id = R.id.high_battery_use_optimization_icon;
            CustomImageView optimizationIcon = ViewBindings.findChildViewById(rootView, id);
            if (optimizationIcon == null) {
                break missingId;
            }

            id = R.id.high_battery_use_optimization_status;
            CustomTextView optimizationStatus = ViewBindings.findChildViewById(rootView, id);
            if (optimizationStatus == null) {
                break missingId;
            }

            id = R.id.high_battery_use_optimization_separator;
            View optimizationSeparator = ViewBindings.findChildViewById(rootView, id);
            if (optimizationSeparator == null) {
                break missingId;
            }

            id = R.id.high_battery_use_standby_title;
            CustomTextView standbyTitle = ViewBindings.findChildViewById(rootView, id);
            if (standbyTitle == null) {
                break missingId;
            }

            id = R.id.high_battery_use_standby_description;
            CustomTextView standbyDescription = ViewBindings.findChildViewById(rootView, id);
            if (standbyDescription == null) {
                break missingId;
            }

            id = R.id.high_battery_use_standby_divider;
            View standbyDivider = ViewBindings.findChildViewById(rootView, id);
            if (standbyDivider == null) {
                break missingId;
            }

            id = R.id.high_battery_use_standby_icon;
            CustomImageView standbyIcon = ViewBindings.findChildViewById(rootView, id);
            if (standbyIcon == null) {
                break missingId;
            }

            id = R.id.high_battery_use_standby_note;
            CustomTextView standbyNote = ViewBindings.findChildViewById(rootView, id);
            if (standbyNote == null) {
                break missingId;
            }

            id = R.id.high_battery_use_battery_settings_button;
            CustomButton batterySettingsButton = ViewBindings.findChildViewById(rootView, id);
            if (batterySettingsButton == null) {
                break missingId;
            }

            id = R.id.high_battery_use_app_settings_button;
            // This is the last lookup. Once it passes, every field of the binding is non-null, as
            // the @NonNull on each field states.
            CustomButton appSettingsButton = ViewBindings.findChildViewById(rootView, id);
            if (appSettingsButton == null) {
                break missingId;
            }

            // The root is cast only after every child was found, so a root of the wrong type fails
            // here with ClassCastException.
            return new FragmentHighBatteryUseBinding((NestedScrollView) rootView, statisticsText, optimizationTitle, optimizationDescription, optimizationButton, optimizationDivider, optimizationNote, optimizationIcon, optimizationStatus, optimizationSeparator, standbyTitle, standbyDescription, standbyDivider, standbyIcon, standbyNote, batterySettingsButton, appSettingsButton);
        }
        // Reached only through a break. getResourceName gives the full name in package:id/entry
        // form, which is more useful than the bare integer.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
