/*
 * View binding for one recorded-call list row. It holds the row's root layout and five child
 * views: a checkbox, a divider, an icon container, a lock icon and a name label. inflate builds
 * the row from the layout resource and hands the root to bind. bind looks up each child by id, in
 * a fixed order, and builds the binding only if all five are found. Otherwise it reports the first
 * missing id by resource name.
 */
package valnorel;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.valnorel.android.util.themeframework.customviews.CustomCheckBox;
import com.valnorel.android.util.themeframework.customviews.CustomConstraintLayout;
import com.valnorel.android.util.themeframework.customviews.CustomFrameLayout;
import com.valnorel.android.util.themeframework.customviews.CustomImageView;
import com.valnorel.android.util.themeframework.customviews.CustomTextView;
import com.valnorel.android.zoiperbeta.app.R;

public final class RecordedCallItemBinding implements ViewBinding {
    @NonNull
    public final CustomConstraintLayout rootView;

    @NonNull
    public final CustomCheckBox checkBox;

    @NonNull
    public final View divider;

    @NonNull
    public final CustomFrameLayout iconLayout;

    @NonNull
    public final CustomImageView lockIcon;

    @NonNull
    public final CustomTextView nameText;

    public RecordedCallItemBinding(@NonNull CustomConstraintLayout rootView, @NonNull CustomCheckBox checkBox,
            @NonNull View divider, @NonNull CustomFrameLayout iconLayout, @NonNull CustomImageView lockIcon,
            @NonNull CustomTextView nameText) {
        this.rootView = rootView;
        this.checkBox = checkBox;
        this.divider = divider;
        this.iconLayout = iconLayout;
        this.lockIcon = lockIcon;
        this.nameText = nameText;
    }

    @Override
    @NonNull
    public CustomConstraintLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static RecordedCallItemBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
            boolean attachToParent) {
        // Inflates without attaching so the root view is returned rather than the parent.
        // Attaching is then done by hand.
        View root = inflater.inflate(R.layout.recorded_calls_item, parent, false);
        if (attachToParent) {
            // When attachToParent is true, parent must be non-null or this call throws
            // NullPointerException.
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static RecordedCallItemBinding bind(@NonNull View rootView) {
        int id;
        // The labeled block lets each failed lookup jump past the constructor to the shared error
        // path below.
        missingId: {
            // Assign id before each lookup so that, after a break, id holds the view that was not
            // found.
            id = R.id.recordingsListItemCheckBox;
            CustomCheckBox checkBox = ViewBindings.findChildViewById(rootView, id);
            if (checkBox == null) {
                break missingId;
            }

            id = R.id.recordingsListItemDivider;
            View divider = ViewBindings.findChildViewById(rootView, id);
            if (divider == null) {
                break missingId;
            }

            id = R.id.recordingsListItemIconLayout;
            CustomFrameLayout iconLayout = ViewBindings.findChildViewById(rootView, id);
            if (iconLayout == null) {
                break missingId;
            }

            id = R.id.recordingsListItemLock;
            CustomImageView lockIcon = ViewBindings.findChildViewById(rootView, id);
            if (lockIcon == null) {
                break missingId;
            }

            id = R.id.recordingsListItemName;
            CustomTextView nameText = ViewBindings.findChildViewById(rootView, id);
            if (nameText == null) {
                break missingId;
            }

            // The cast throws ClassCastException if the given root is not a
            // CustomConstraintLayout.
            return new RecordedCallItemBinding((CustomConstraintLayout) rootView, checkBox, divider, iconLayout,
                    lockIcon, nameText);
        }
        // Turns the numeric id into its full resource name, so the message names the missing view.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
