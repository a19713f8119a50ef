/*
 * Holds typed references to the views of the activity_high_battery_usage_content layout, so
 * callers reach them without repeated lookups. inflate builds the view tree and hands it to bind,
 * which finds each required child by id and passes them all to the constructor. If any of the
 * eighteen child views is missing, bind throws and names the first missing id, so a binding is
 * either complete or never created. The object only stores references; it sets no text, images or
 * listeners.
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

public final class HighBatteryUsageBinding implements ViewBinding {
    /**
     * Root of the inflated layout: the view passed to bind, cast to NestedScrollView.
     */
    @NonNull
    public final NestedScrollView rootView;
    /**
     * Bound from the view with id high_battery_battery_image in this layout.
     */
    @NonNull
    public final CustomImageView batteryImage;
    @NonNull
    public final CustomImageView disableIncomingIndicator;
    /**
     * Bound from the view with id high_battery_disable_incoming_textview_connectivity in this
     * layout.
     */
    @NonNull
    public final CustomTextView disableIncomingConnectivityText;
    /**
     * Bound from the view with id high_battery_disable_incoming_textview_run_background in this
     * layout.
     */
    @NonNull
    public final CustomTextView disableIncomingRunBackgroundText;
    /**
     * Bound from the view with id high_battery_disable_incoming_textview_title in this layout.
     */
    @NonNull
    public final CustomTextView disableIncomingTitleText;
    /**
     * Bound from the view with id high_battery_disable_incoming_tip, which lacks the textview
     * part.
     */
    @NonNull
    public final CustomTextView disableIncomingTipText;
    @NonNull
    public final CustomImageView disableWakelockIndicator;
    /**
     * Bound from the view with id high_battery_disable_wakelock_title in this layout.
     */
    @NonNull
    public final CustomTextView disableWakelockTitleText;
    /**
     * Bound from the view with id high_battery_go_connectivity_textview in this layout.
     */
    @NonNull
    public final CustomTextView goConnectivityText;
    @NonNull
    public final CustomTextView percentageText;
    @NonNull
    public final CustomTextView possibleSolutionsText;
    @NonNull
    public final CustomTextView resetSettingsText;
    /**
     * The one button in the layout, bound from high_battery_try_push_button; every other field is
     * an image or text view.
     */
    @NonNull
    public final CustomButton tryPushButton;
    @NonNull
    public final CustomImageView usePushIndicator;
    @NonNull
    public final CustomTextView usePushText;
    /**
     * Bound from the view with id high_battery_wakelock_alarm_scheduler in this layout.
     */
    @NonNull
    public final CustomTextView wakelockAlarmSchedulerText;
    /**
     * Bound from the view with id high_battery_wakelock_path in this layout.
     */
    @NonNull
    public final CustomTextView wakelockPathText;
    /**
     * Bound from the view with id high_battery_wakelock_tip_textview in this layout.
     */
    @NonNull
    public final CustomTextView wakelockTipText;

    public HighBatteryUsageBinding(@NonNull NestedScrollView rootView,
                                   @NonNull CustomImageView batteryImage,
                                   @NonNull CustomImageView disableIncomingIndicator,
                                   @NonNull CustomTextView disableIncomingConnectivityText,
                                   @NonNull CustomTextView disableIncomingRunBackgroundText,
                                   @NonNull CustomTextView disableIncomingTitleText,
                                   @NonNull CustomTextView disableIncomingTipText,
                                   @NonNull CustomImageView disableWakelockIndicator,
                                   @NonNull CustomTextView disableWakelockTitleText,
                                   @NonNull CustomTextView goConnectivityText,
                                   @NonNull CustomTextView percentageText,
                                   @NonNull CustomTextView possibleSolutionsText,
                                   @NonNull CustomTextView resetSettingsText,
                                   @NonNull CustomButton tryPushButton,
                                   @NonNull CustomImageView usePushIndicator,
                                   @NonNull CustomTextView usePushText,
                                   @NonNull CustomTextView wakelockAlarmSchedulerText,
                                   @NonNull CustomTextView wakelockPathText,
                                   @NonNull CustomTextView wakelockTipText) {
        this.rootView = rootView;
        this.batteryImage = batteryImage;
        this.disableIncomingIndicator = disableIncomingIndicator;
        this.disableIncomingConnectivityText = disableIncomingConnectivityText;
        this.disableIncomingRunBackgroundText = disableIncomingRunBackgroundText;
        this.disableIncomingTitleText = disableIncomingTitleText;
        this.disableIncomingTipText = disableIncomingTipText;
        this.disableWakelockIndicator = disableWakelockIndicator;
        this.disableWakelockTitleText = disableWakelockTitleText;
        this.goConnectivityText = goConnectivityText;
        this.percentageText = percentageText;
        this.possibleSolutionsText = possibleSolutionsText;
        this.resetSettingsText = resetSettingsText;
        this.tryPushButton = tryPushButton;
        this.usePushIndicator = usePushIndicator;
        this.usePushText = usePushText;
        this.wakelockAlarmSchedulerText = wakelockAlarmSchedulerText;
        this.wakelockPathText = wakelockPathText;
        this.wakelockTipText = wakelockTipText;
    }

    @Override
    @NonNull
    public NestedScrollView getRoot() {
        return rootView;
    }

    /**
     * Creates the layout's views and binds them in one call; parent may be null only when
     * attachToParent is false.
     */
    @NonNull
    public static HighBatteryUsageBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // Inflates with attachToParent false, so the root gets layout parameters from parent
        // without being added; it is then added by hand when asked.
        View root = inflater.inflate(R.layout.activity_high_battery_usage_content, parent, false);
        if (attachToParent) {
            // A true flag with a null parent throws a NullPointerException here.
            parent.addView(root);
        }
        // bind runs the same id checks whether or not the view was attached.
        return bind(root);
    }

    /**
     * Takes a root already built from this layout, for example one inflated elsewhere, and binds
     * its children or throws.
     */
    @NonNull
    public static HighBatteryUsageBinding bind(@NonNull View rootView) {
        // Declared outside the labelled block so it stays in scope when a break jumps past the
        // return.
        int id;
        // Each lookup stores its id before searching, so a break leaves id holding the first
        // missing view's id for the error below; the ids are checked in a fixed order.
        missingId: {
            id = R.id.high_battery_battery_image;
            // findChildViewById searches the views below rootView and returns null when none has
            // the id.
            CustomImageView batteryImage = ViewBindings.findChildViewById(rootView, id);
            if (batteryImage == null) {
                break missingId;
            }

            id = R.id.high_battery_disable_incoming_indicator;
            CustomImageView disableIncomingIndicator = ViewBindings.findChildViewById(rootView, id);
            if (disableIncomingIndicator == null) {
                break missingId;
            }

            id = R.id.high_battery_disable_incoming_textview_connectivity;
            CustomTextView disableIncomingConnectivityText = ViewBindings.findChildViewById(rootView, id);
            if (disableIncomingConnectivityText == null) {
                break missingId;
            }

            id = R.id.high_battery_disable_incoming_textview_run_background;
            CustomTextView disableIncomingRunBackgroundText = ViewBindings.findChildViewById(rootView, id);
            if (disableIncomingRunBackgroundText == null) {
                break missingId;
            }

            id = R.id.high_battery_disable_incoming_textview_title;
            CustomTextView disableIncomingTitleText = ViewBindings.findChildViewById(rootView, id);
            if (disableIncomingTitleText == null) {
                break missingId;
            }

            id = R.id.high_battery_disable_incoming_tip;
            CustomTextView disableIncomingTipText = ViewBindings.findChildViewById(rootView, id);
            if (disableIncomingTipText == null) {
                break missingId;
            }

            id = R.id.high_battery_disable_wakelock_indicator;
            CustomImageView disableWakelockIndicator = ViewBindings.findChildViewById(rootView, id);
            if (disableWakelockIndicator == null) {
                break missingId;
            }

            id = R.id.high_battery_disable_wakelock_title;
            CustomTextView disableWakelockTitleText = ViewBindings.findChildViewById(rootView, id);
            if (disableWakelockTitleText == null) {
                break missingId;
            }

            id = R.id.high_battery_go_connectivity_textview;
            CustomTextView goConnectivityText = ViewBindings.findChildViewById(rootView, id);
            if (goConnectivityText == null) {
                break missingId;
            }

            id = R.id.high_battery_percentage_textview;
            CustomTextView percentageText = ViewBindings.findChildViewById(rootView, id);
            if (percentageText == null) {
                break missingId;
            }

            id = R.id.high_battery_possible_solutions_textview;
            CustomTextView possibleSolutionsText = ViewBindings.findChildViewById(rootView, id);
            if (possibleSolutionsText == null) {
                break missingId;
            }

            id = R.id.high_battery_reset_settings_textview;
            CustomTextView resetSettingsText = ViewBindings.findChildViewById(rootView, id);
            if (resetSettingsText == null) {
                break missingId;
            }

            id = R.id.high_battery_try_push_button;
            CustomButton tryPushButton = ViewBindings.findChildViewById(rootView, id);
            if (tryPushButton == null) {
                break missingId;
            }

            id = R.id.high_battery_use_push_indicator;
            CustomImageView usePushIndicator = ViewBindings.findChildViewById(rootView, id);
            if (usePushIndicator == null) {
                break missingId;
            }

            id = R.id.high_battery_use_push_textview;
            CustomTextView usePushText = ViewBindings.findChildViewById(rootView, id);
            if (usePushText == null) {
                break missingId;
            }

            id = R.id.high_battery_wakelock_alarm_scheduler;
            CustomTextView wakelockAlarmSchedulerText = ViewBindings.findChildViewById(rootView, id);
            if (wakelockAlarmSchedulerText == null) {
                break missingId;
            }

            id = R.id.high_battery_wakelock_path;
            CustomTextView wakelockPathText = ViewBindings.findChildViewById(rootView, id);
            if (wakelockPathText == null) {
                break missingId;
            }

            id = R.id.high_battery_wakelock_tip_textview;
            CustomTextView wakelockTipText = ViewBindings.findChildViewById(rootView, id);
            if (wakelockTipText == null) {
                break missingId;
            }

            // The cast assumes the layout root is a NestedScrollView; any other root type throws
            // ClassCastException.
            return new HighBatteryUsageBinding((NestedScrollView) rootView, batteryImage,
                    disableIncomingIndicator, disableIncomingConnectivityText,
                    disableIncomingRunBackgroundText, disableIncomingTitleText,
                    disableIncomingTipText, disableWakelockIndicator, disableWakelockTitleText,
                    goConnectivityText, percentageText, possibleSolutionsText, resetSettingsText,
                    tryPushButton, usePushIndicator, usePushText, wakelockAlarmSchedulerText,
                    wakelockPathText, wakelockTipText);
        }
        // Reached only through a break; getResourceName gives the full package:type/entry name of
        // the missing id.
        String missingId = rootView.getResources().getResourceName(id);
        // Example: with no battery image view, the message ends with the resource name of
        // R.id.high_battery_battery_image.
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
