/*
 * Holds typed references to the seventeen views of the unreliable incoming calls content layout: a
 * NestedScrollView root plus sixteen children. inflate builds the layout from its resource and
 * passes the result to bind. bind looks up each child by id in a fixed order and, once all are
 * found, casts them and calls the constructor. If an id is missing, the first absent view's
 * resource name goes into a NullPointerException. Callers reach the children through the public
 * final fields and the root through getRoot.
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
 * View binding for the activity_unreliable_incoming_calls_content layout.
 */
public final class UnreliableIncomingCallsBinding implements ViewBinding {
    /**
     * Root of the inflated layout; it is the view passed to bind, cast, and returned by getRoot.
     */
    @NonNull
    public final NestedScrollView rootView;

    /**
     * Each field below is assigned once in the constructor and, when built through bind, is never
     * null.
     */
    @NonNull
    public final CustomTextView goConnectivityText;

    @NonNull
    public final CustomImageView huaweiIndicator;

    @NonNull
    public final CustomTextView huaweiText;

    @NonNull
    public final CustomTextView huaweiTipText;

    @NonNull
    public final CustomTextView huaweiTitle;

    @NonNull
    public final CustomImageView incomingImage;

    @NonNull
    public final CustomTextView possibleSolutionsText;

    @NonNull
    public final CustomTextView resetSettingsText;

    @NonNull
    public final CustomImageView switchWakelockIndicator;

    @NonNull
    public final CustomTextView switchWakelockText;

    @NonNull
    public final CustomTextView switchWakelockTitle;

    /**
     * The only CustomButton among the bound views; every other child is a text or image view.
     */
    @NonNull
    public final CustomButton tryPushButton;

    @NonNull
    public final CustomTextView unreachableText;

    @NonNull
    public final CustomImageView usePushIndicator;

    @NonNull
    public final CustomTextView usePushText;

    @NonNull
    public final CustomTextView wakelockTipText;

    public UnreliableIncomingCallsBinding(
            @NonNull NestedScrollView rootView,
            @NonNull CustomTextView goConnectivityText,
            @NonNull CustomImageView huaweiIndicator,
            @NonNull CustomTextView huaweiText,
            @NonNull CustomTextView huaweiTipText,
            @NonNull CustomTextView huaweiTitle,
            @NonNull CustomImageView incomingImage,
            @NonNull CustomTextView possibleSolutionsText,
            @NonNull CustomTextView resetSettingsText,
            @NonNull CustomImageView switchWakelockIndicator,
            @NonNull CustomTextView switchWakelockText,
            @NonNull CustomTextView switchWakelockTitle,
            @NonNull CustomButton tryPushButton,
            @NonNull CustomTextView unreachableText,
            @NonNull CustomImageView usePushIndicator,
            @NonNull CustomTextView usePushText,
            @NonNull CustomTextView wakelockTipText
    ) {
        this.rootView = rootView;
        this.goConnectivityText = goConnectivityText;
        this.huaweiIndicator = huaweiIndicator;
        this.huaweiText = huaweiText;
        this.huaweiTipText = huaweiTipText;
        this.huaweiTitle = huaweiTitle;
        this.incomingImage = incomingImage;
        this.possibleSolutionsText = possibleSolutionsText;
        this.resetSettingsText = resetSettingsText;
        this.switchWakelockIndicator = switchWakelockIndicator;
        this.switchWakelockText = switchWakelockText;
        this.switchWakelockTitle = switchWakelockTitle;
        this.tryPushButton = tryPushButton;
        this.unreachableText = unreachableText;
        this.usePushIndicator = usePushIndicator;
        this.usePushText = usePushText;
        this.wakelockTipText = wakelockTipText;
    }

    /**
     * Returns the same NestedScrollView on every call, as the ViewBinding interface requires.
     */
    @Override
    @NonNull
    public NestedScrollView getRoot() {
        return rootView;
    }

    /**
     * Inflates with attachToRoot false and adds the root by hand only when attachToParent is set;
     * otherwise parent, which may be null, only supplies layout parameters during inflation.
     */
    @NonNull
    public static UnreliableIncomingCallsBinding inflate(@NonNull LayoutInflater inflater,
                                                         @Nullable ViewGroup parent, boolean attachToParent) {
        final var root = inflater.inflate(R.layout.activity_unreliable_incoming_calls_content,
                parent, false);
        // With attachToParent true, parent must be non-null, or this addView call throws
        // NullPointerException.
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    /**
     * Looks up the sixteen children in the same order as the fields; a failed lookup leaves the
     * labeled block early and reaches the throw at the end.
     */
    @NonNull
    public static UnreliableIncomingCallsBinding bind(@NonNull View root) {
        // id is updated before each lookup, so the error after the block names exactly the view
        // that was absent.
        var id = R.id.unreliable_incoming_go_connectivity_textview;
        // Labeled block: any break skips the constructor call and falls through to the throw that
        // follows the block.
        missingId:
        {
            // ViewBindings.findChildViewById returns null when no child of root carries the id,
            // which is what triggers the break.
            final var goConnectivityText = ViewBindings.findChildViewById(root, id);
            if (goConnectivityText == null) {
                break missingId;
            }
            // Example: if this lookup fails, id already holds
            // unreliable_incoming_huawei_indicator, so that resource name appears in the exception
            // message.
            id = R.id.unreliable_incoming_huawei_indicator;
            final var huaweiIndicator = ViewBindings.findChildViewById(root, id);
            if (huaweiIndicator == null) {
                break missingId;
            }

            id = R.id.unreliable_incoming_huawei_textview;
            final var huaweiText = ViewBindings.findChildViewById(root, id);
            if (huaweiText == null) {
                break missingId;
            }

            id = R.id.unreliable_incoming_huawei_tip_textview;
            final var huaweiTipText = ViewBindings.findChildViewById(root, id);
            if (huaweiTipText == null) {
                break missingId;
            }

            id = R.id.unreliable_incoming_huawei_title;
            final var huaweiTitle = ViewBindings.findChildViewById(root, id);
            if (huaweiTitle == null) {
                break missingId;
            }

            id = R.id.unreliable_incoming_image;
            final var incomingImage = ViewBindings.findChildViewById(root, id);
            if (incomingImage == null) {
                break missingId;
            }

            id = R.id.unreliable_incoming_possible_solutions_textview;
            final var possibleSolutionsText = ViewBindings.findChildViewById(root, id);
            if (possibleSolutionsText == null) {
                break missingId;
            }

            id = R.id.unreliable_incoming_reset_settings_textview;
            final var resetSettingsText = ViewBindings.findChildViewById(root, id);
            if (resetSettingsText == null) {
                break missingId;
            }

            id = R.id.unreliable_incoming_switch_wakelock_indicator;
            final var switchWakelockIndicator = ViewBindings.findChildViewById(root, id);
            if (switchWakelockIndicator == null) {
                break missingId;
            }

            id = R.id.unreliable_incoming_switch_wakelock_textview;
            final var switchWakelockText = ViewBindings.findChildViewById(root, id);
            if (switchWakelockText == null) {
                break missingId;
            }

            id = R.id.unreliable_incoming_switch_wakelock_title;
            final var switchWakelockTitle = ViewBindings.findChildViewById(root, id);
            if (switchWakelockTitle == null) {
                break missingId;
            }

            // Looked up like the others; its type is checked only by the cast to CustomButton
            // further down.
            id = R.id.unreliable_incoming_try_push_button;
            final var tryPushButton = ViewBindings.findChildViewById(root, id);
            if (tryPushButton == null) {
                break missingId;
            }

            id = R.id.unreliable_incoming_unreachable_textview;
            final var unreachableText = ViewBindings.findChildViewById(root, id);
            if (unreachableText == null) {
                break missingId;
            }

            id = R.id.unreliable_incoming_use_push_indicator;
            final var usePushIndicator = ViewBindings.findChildViewById(root, id);
            if (usePushIndicator == null) {
                break missingId;
            }

            id = R.id.unreliable_incoming_use_push_textview;
            final var usePushText = ViewBindings.findChildViewById(root, id);
            if (usePushText == null) {
                break missingId;
            }

            id = R.id.unreliable_incoming_wakelock_tip_textview;
            final var wakelockTipText = ViewBindings.findChildViewById(root, id);
            if (wakelockTipText == null) {
                break missingId;
            }

            // The casts assume the layout declares each id on the expected view class, otherwise a
            // ClassCastException is thrown here. The root cast also requires the given view to be
            // a NestedScrollView.
            return new UnreliableIncomingCallsBinding(
                    (NestedScrollView) root,
                    (CustomTextView) goConnectivityText,
                    (CustomImageView) huaweiIndicator,
                    (CustomTextView) huaweiText,
                    (CustomTextView) huaweiTipText,
                    (CustomTextView) huaweiTitle,
                    (CustomImageView) incomingImage,
                    (CustomTextView) possibleSolutionsText,
                    (CustomTextView) resetSettingsText,
                    (CustomImageView) switchWakelockIndicator,
                    (CustomTextView) switchWakelockText,
                    (CustomTextView) switchWakelockTitle,
                    (CustomButton) tryPushButton,
                    (CustomTextView) unreachableText,
                    (CustomImageView) usePushIndicator,
                    (CustomTextView) usePushText,
                    (CustomTextView) wakelockTipText
            );
        }
        // Reached only through a break; getResourceName turns the last id sought into its full
        // resource name for the message.
        throw new NullPointerException("Missing required view with ID: "
                .concat(root.getResources().getResourceName(id)));
    }
}
