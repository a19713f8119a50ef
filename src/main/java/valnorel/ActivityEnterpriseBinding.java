/*
 * Binds the views of the activity_enterprise layout to typed final fields, so callers reach each
 * one without repeating lookups. inflate builds the view tree from the layout and hands its root
 * to bind. bind looks up each required child by id and passes all of them to the constructor.
 * Lookup stops at the first absent view and throws a NullPointerException naming that view's
 * resource, so a binding is created only with every field set. The root itself is what getRoot
 * returns, and it must be a CustomLinearLayout.
 */
package valnorel;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.valnorel.android.util.themeframework.customviews.CustomButton;
import com.valnorel.android.util.themeframework.customviews.CustomImageView;
import com.valnorel.android.util.themeframework.customviews.CustomLinearLayout;
import com.valnorel.android.util.themeframework.customviews.CustomScrollView;
import com.valnorel.android.util.themeframework.customviews.CustomTextInputEditText;
import com.valnorel.android.util.themeframework.customviews.CustomTextInputLayout;
import com.valnorel.android.util.themeframework.customviews.CustomTextView;
import com.valnorel.android.util.themeframework.customviews.CustomToolbar;
import com.valnorel.android.widget.TextInputLayoutHelper;
import com.valnorel.android.zoiperbeta.app.R;

/**
 * Every field is final and set once by the constructor, and bind calls the constructor only after
 * all 22 child lookups have succeeded.
 */
public final class ActivityEnterpriseBinding implements ViewBinding {
    /**
     * The layout's root, cast from the view passed to bind and returned by getRoot.
     */
    @NonNull
    public final CustomLinearLayout rootView;

    /**
     * Looked up by R.id.enterprise_activity_activated_container.
     */
    @NonNull
    public final CustomLinearLayout activatedContainer;

    /**
     * Looked up by R.id.enterprise_activity_activate_button.
     */
    @NonNull
    public final CustomButton activateButton;

    /**
     * Looked up by R.id.enterprise_activity_body_description_textview.
     */
    @NonNull
    public final CustomTextView bodyDescriptionTextView;

    /**
     * Looked up by R.id.enterprise_activity_bullet_point_companies_indicator.
     */
    @NonNull
    public final CustomImageView bulletPointCompaniesIndicator;

    /**
     * Looked up by R.id.enterprise_activity_bullet_point_companies_text.
     */
    @NonNull
    public final CustomTextView bulletPointCompaniesText;

    /**
     * Looked up by R.id.enterprice_activity_companies_bullet_point_container, the first id bind
     * checks.
     */
    @NonNull
    public final CustomLinearLayout companiesBulletPointContainer;

    /**
     * Looked up by R.id.enterprise_activity_bullet_point_enterprises_indicator.
     */
    @NonNull
    public final CustomImageView bulletPointEnterprisesIndicator;

    /**
     * Looked up by R.id.enterprise_activity_bullet_point_enterprises_text.
     */
    @NonNull
    public final CustomTextView bulletPointEnterprisesText;

    /**
     * Looked up by R.id.enterprice_activity_enterprises_bullet_point_container, the second id bind
     * checks.
     */
    @NonNull
    public final CustomLinearLayout enterprisesBulletPointContainer;

    /**
     * Looked up by R.id.enterprise_activity_bullet_point_providers_indicator.
     */
    @NonNull
    public final CustomImageView bulletPointProvidersIndicator;

    /**
     * Looked up by R.id.enterprise_activity_bullet_point_providers_text.
     */
    @NonNull
    public final CustomTextView bulletPointProvidersText;

    /**
     * Looked up by R.id.enterprise_activity_edittext_and_button_container.
     */
    @NonNull
    public final CustomLinearLayout edittextAndButtonContainer;

    /**
     * Looked up by R.id.enterprise_activity_enterprises_bullet_point_providers.
     */
    @NonNull
    public final CustomLinearLayout enterprisesBulletPointProviders;

    /**
     * Looked up by R.id.enterprise_activity_multiple_license_textview.
     */
    @NonNull
    public final CustomTextView multipleLicenseTextView;

    /**
     * Looked up by R.id.enterprise_activity_password_edittext.
     */
    @NonNull
    public final CustomTextInputEditText passwordEditText;

    /**
     * Looked up by R.id.enterprise_activity_password_edittext_input_layout. Its type is
     * TextInputLayoutHelper, unlike the username layout field.
     */
    @NonNull
    public final TextInputLayoutHelper passwordEditTextInputLayout;

    /**
     * Looked up by R.id.enterprise_activity_reset_button.
     */
    @NonNull
    public final CustomButton resetButton;

    /**
     * Looked up by R.id.enterprise_activity_scroll_view.
     */
    @NonNull
    public final CustomScrollView scrollView;

    /**
     * Looked up by R.id.enterprise_activity_toolbar.
     */
    @NonNull
    public final CustomToolbar toolbar;

    /**
     * Looked up by R.id.enterprise_activity_username_edittext.
     */
    @NonNull
    public final CustomTextInputEditText usernameEditText;

    /**
     * Looked up by R.id.enterprise_activity_username_edittext_input_layout.
     */
    @NonNull
    public final CustomTextInputLayout usernameEditTextInputLayout;

    /**
     * Looked up by R.id.enterprise_activity_your_business_license_textview, the last id bind
     * checks.
     */
    @NonNull
    public final CustomTextView yourBusinessLicenseTextView;

    /**
     * Stores the given views as they are. The parameter order differs from the field order, with
     * the two bullet-point containers second and third, so a caller must follow this parameter
     * list, as bind does.
     */
    public ActivityEnterpriseBinding(@NonNull CustomLinearLayout rootView,
            @NonNull CustomLinearLayout companiesBulletPointContainer,
            @NonNull CustomLinearLayout enterprisesBulletPointContainer,
            @NonNull CustomButton activateButton,
            @NonNull CustomLinearLayout activatedContainer,
            @NonNull CustomTextView bodyDescriptionTextView,
            @NonNull CustomImageView bulletPointCompaniesIndicator,
            @NonNull CustomTextView bulletPointCompaniesText,
            @NonNull CustomImageView bulletPointEnterprisesIndicator,
            @NonNull CustomTextView bulletPointEnterprisesText,
            @NonNull CustomImageView bulletPointProvidersIndicator,
            @NonNull CustomTextView bulletPointProvidersText,
            @NonNull CustomLinearLayout edittextAndButtonContainer,
            @NonNull CustomLinearLayout enterprisesBulletPointProviders,
            @NonNull CustomTextView multipleLicenseTextView,
            @NonNull CustomTextInputEditText passwordEditText,
            @NonNull TextInputLayoutHelper passwordEditTextInputLayout,
            @NonNull CustomButton resetButton, @NonNull CustomScrollView scrollView,
            @NonNull CustomToolbar toolbar, @NonNull CustomTextInputEditText usernameEditText,
            @NonNull CustomTextInputLayout usernameEditTextInputLayout,
            @NonNull CustomTextView yourBusinessLicenseTextView) {
        this.rootView = rootView;
        this.activatedContainer = activatedContainer;
        this.activateButton = activateButton;
        this.bodyDescriptionTextView = bodyDescriptionTextView;
        this.bulletPointCompaniesIndicator = bulletPointCompaniesIndicator;
        this.bulletPointCompaniesText = bulletPointCompaniesText;
        this.companiesBulletPointContainer = companiesBulletPointContainer;
        this.bulletPointEnterprisesIndicator = bulletPointEnterprisesIndicator;
        this.bulletPointEnterprisesText = bulletPointEnterprisesText;
        this.enterprisesBulletPointContainer = enterprisesBulletPointContainer;
        this.bulletPointProvidersIndicator = bulletPointProvidersIndicator;
        this.bulletPointProvidersText = bulletPointProvidersText;
        this.edittextAndButtonContainer = edittextAndButtonContainer;
        this.enterprisesBulletPointProviders = enterprisesBulletPointProviders;
        this.multipleLicenseTextView = multipleLicenseTextView;
        this.passwordEditText = passwordEditText;
        this.passwordEditTextInputLayout = passwordEditTextInputLayout;
        this.resetButton = resetButton;
        this.scrollView = scrollView;
        this.toolbar = toolbar;
        this.usernameEditText = usernameEditText;
        this.usernameEditTextInputLayout = usernameEditTextInputLayout;
        this.yourBusinessLicenseTextView = yourBusinessLicenseTextView;
    }

    /**
     * Narrows ViewBinding's View return type to CustomLinearLayout, returning the same root held
     * in rootView.
     */
    @Override
    @NonNull
    public CustomLinearLayout getRoot() {
        return rootView;
    }

    /**
     * Inflates with no parent, so the root's layout_ attributes get no parent-derived layout
     * params and the root is attached nowhere.
     */
    @NonNull
    public static ActivityEnterpriseBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    /**
     * When attachToParent is true, parent must be non-null, because addView is called on it
     * directly.
     */
    @NonNull
    public static ActivityEnterpriseBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // Passing false makes inflate return the layout's own root rather than parent, and bind
        // needs that root. Parent is still passed so the root's layout params are built from it.
        View root = inflater.inflate(R.layout.activity_enterprise, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    /**
     * The root's children must carry all 22 ids. For example, a layout without the reset button
     * fails with a message ending in id/enterprise_activity_reset_button.
     */
    @NonNull
    public static ActivityEnterpriseBinding bind(@NonNull View rootView) {
        // Declared outside the labeled block and set before every lookup, so after a break it
        // still holds the id that failed.
        int id;
        // A break out of this block skips the return and falls through to the error path after it.
        missingId: {
            id = R.id.enterprice_activity_companies_bullet_point_container;
            // Searches the views beneath rootView for this id; a null result means the layout
            // lacks that view.
            CustomLinearLayout companiesBulletPointContainer = ViewBindings.findChildViewById(rootView, id);
            if (companiesBulletPointContainer == null) {
                break missingId;
            }

            id = R.id.enterprice_activity_enterprises_bullet_point_container;
            CustomLinearLayout enterprisesBulletPointContainer = ViewBindings.findChildViewById(rootView, id);
            if (enterprisesBulletPointContainer == null) {
                break missingId;
            }

            id = R.id.enterprise_activity_activate_button;
            CustomButton activateButton = ViewBindings.findChildViewById(rootView, id);
            if (activateButton == null) {
                break missingId;
            }

            id = R.id.enterprise_activity_activated_container;
            CustomLinearLayout activatedContainer = ViewBindings.findChildViewById(rootView, id);
            if (activatedContainer == null) {
                break missingId;
            }

            id = R.id.enterprise_activity_body_description_textview;
            CustomTextView bodyDescriptionTextView = ViewBindings.findChildViewById(rootView, id);
            if (bodyDescriptionTextView == null) {
                break missingId;
            }

            id = R.id.enterprise_activity_bullet_point_companies_indicator;
            CustomImageView bulletPointCompaniesIndicator = ViewBindings.findChildViewById(rootView, id);
            if (bulletPointCompaniesIndicator == null) {
                break missingId;
            }

            id = R.id.enterprise_activity_bullet_point_companies_text;
            CustomTextView bulletPointCompaniesText = ViewBindings.findChildViewById(rootView, id);
            if (bulletPointCompaniesText == null) {
                break missingId;
            }

            id = R.id.enterprise_activity_bullet_point_enterprises_indicator;
            CustomImageView bulletPointEnterprisesIndicator = ViewBindings.findChildViewById(rootView, id);
            if (bulletPointEnterprisesIndicator == null) {
                break missingId;
            }

            id = R.id.enterprise_activity_bullet_point_enterprises_text;
            CustomTextView bulletPointEnterprisesText = ViewBindings.findChildViewById(rootView, id);
            if (bulletPointEnterprisesText == null) {
                break missingId;
            }

            id = R.id.enterprise_activity_bullet_point_providers_indicator;
            CustomImageView bulletPointProvidersIndicator = ViewBindings.findChildViewById(rootView, id);
            if (bulletPointProvidersIndicator == null) {
                break missingId;
            }

            id = R.id.enterprise_activity_bullet_point_providers_text;
            CustomTextView bulletPointProvidersText = ViewBindings.findChildViewById(rootView, id);
            if (bulletPointProvidersText == null) {
                break missingId;
            }

            id = R.id.enterprise_activity_edittext_and_button_container;
            CustomLinearLayout edittextAndButtonContainer = ViewBindings.findChildViewById(rootView, id);
            if (edittextAndButtonContainer == null) {
                break missingId;
            }

            id = R.id.enterprise_activity_enterprises_bullet_point_providers;
            CustomLinearLayout enterprisesBulletPointProviders = ViewBindings.findChildViewById(rootView, id);
            if (enterprisesBulletPointProviders == null) {
                break missingId;
            }

            id = R.id.enterprise_activity_multiple_license_textview;
            CustomTextView multipleLicenseTextView = ViewBindings.findChildViewById(rootView, id);
            if (multipleLicenseTextView == null) {
                break missingId;
            }

            id = R.id.enterprise_activity_password_edittext;
            CustomTextInputEditText passwordEditText = ViewBindings.findChildViewById(rootView, id);
            if (passwordEditText == null) {
                break missingId;
            }

            id = R.id.enterprise_activity_password_edittext_input_layout;
            // The found view is assigned to a TextInputLayoutHelper, so a view of another class at
            // this id fails the cast here.
            TextInputLayoutHelper passwordEditTextInputLayout = ViewBindings.findChildViewById(rootView, id);
            if (passwordEditTextInputLayout == null) {
                break missingId;
            }

            id = R.id.enterprise_activity_reset_button;
            CustomButton resetButton = ViewBindings.findChildViewById(rootView, id);
            if (resetButton == null) {
                break missingId;
            }

            id = R.id.enterprise_activity_scroll_view;
            CustomScrollView scrollView = ViewBindings.findChildViewById(rootView, id);
            if (scrollView == null) {
                break missingId;
            }

            id = R.id.enterprise_activity_toolbar;
            CustomToolbar toolbar = ViewBindings.findChildViewById(rootView, id);
            if (toolbar == null) {
                break missingId;
            }

            id = R.id.enterprise_activity_username_edittext;
            CustomTextInputEditText usernameEditText = ViewBindings.findChildViewById(rootView, id);
            if (usernameEditText == null) {
                break missingId;
            }

            id = R.id.enterprise_activity_username_edittext_input_layout;
            CustomTextInputLayout usernameEditTextInputLayout = ViewBindings.findChildViewById(rootView, id);
            if (usernameEditTextInputLayout == null) {
                break missingId;
            }

            id = R.id.enterprise_activity_your_business_license_textview;
            CustomTextView yourBusinessLicenseTextView = ViewBindings.findChildViewById(rootView, id);
            if (yourBusinessLicenseTextView == null) {
                break missingId;
            }

            // Reached only when every lookup found its view. The cast throws ClassCastException if
            // the root is not a CustomLinearLayout, and the arguments follow the constructor's
            // order.
            return new ActivityEnterpriseBinding((CustomLinearLayout) rootView,
                    companiesBulletPointContainer, enterprisesBulletPointContainer,
                    activateButton, activatedContainer, bodyDescriptionTextView,
                    bulletPointCompaniesIndicator, bulletPointCompaniesText,
                    bulletPointEnterprisesIndicator, bulletPointEnterprisesText,
                    bulletPointProvidersIndicator, bulletPointProvidersText,
                    edittextAndButtonContainer, enterprisesBulletPointProviders,
                    multipleLicenseTextView, passwordEditText, passwordEditTextInputLayout,
                    resetButton, scrollView, toolbar, usernameEditText,
                    usernameEditTextInputLayout, yourBusinessLicenseTextView);
        }
        // Turns the failed numeric id into its full resource name, in package:type/entry form, for
        // the message.
        String missingId = rootView.getResources().getResourceName(id);
        // A mismatched layout fails here at binding time instead of leaving a null field to fail
        // later.
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
