/*
 * Binds the views of the intro fragment layout to typed final fields, so callers reach each view
 * directly instead of looking it up by ID. inflate builds the view tree from the layout resource
 * and hands it to bind. bind looks up each of the 21 required child views by ID, in a fixed order.
 * Only when every lookup succeeds does bind pass them, with the root, to the constructor. If any
 * child is absent, binding stops and an exception names the first missing ID. getRoot then returns
 * the stored root.
 */
package valnorel;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.valnorel.android.util.themeframework.customviews.CustomBulletView;
import com.valnorel.android.util.themeframework.customviews.CustomButton;
import com.valnorel.android.util.themeframework.customviews.CustomConstraintLayout;
import com.valnorel.android.util.themeframework.customviews.CustomImageView;
import com.valnorel.android.util.themeframework.customviews.CustomLinearLayout;
import com.valnorel.android.util.themeframework.customviews.CustomTextView;
import com.valnorel.android.zoiperbeta.app.R;

public final class FragmentBanafoIntroBinding implements ViewBinding {
    /**
     * Every field is final and set once by the constructor; when the binding comes from bind, none
     * is null, because bind throws before construction if any lookup fails.
     */
    @NonNull
    public final CustomTextView banafoPartnershipText;
    @NonNull
    public final CustomImageView banafoBits;
    @NonNull
    public final CustomImageView banafoLogoImage;
    @NonNull
    public final CustomImageView banafoNotes;
    @NonNull
    public final CustomTextView banafoServiceDashboard;
    @NonNull
    public final CustomTextView betaInfoText;
    @NonNull
    public final CustomTextView betaInfoTitle;
    @NonNull
    public final CustomButton button;
    /**
     * The root of the inflated tree, cast from the view passed to bind; that view must be a
     * CustomConstraintLayout or the cast in bind throws ClassCastException.
     */
    @NonNull
    public final CustomConstraintLayout rootView;
    @NonNull
    public final CustomBulletView serviceDashboardBulletOne;
    @NonNull
    public final CustomBulletView serviceDashboardBulletThree;
    @NonNull
    public final CustomBulletView serviceDashboardBulletTwo;
    @NonNull
    public final CustomBulletView serviceIntegrationBullet;
    /**
     * Typed as a plain View, so bind stores whatever view carries the separator ID without casting
     * it.
     */
    @NonNull
    public final View separator;
    @NonNull
    public final CustomTextView serviceIntegration;
    @NonNull
    public final CustomTextView welcome;
    @NonNull
    public final CustomBulletView welcomeBulletOne;
    @NonNull
    public final CustomBulletView welcomeBulletThree;
    @NonNull
    public final CustomBulletView welcomeBulletTwo;
    @NonNull
    public final CustomTextView findMore;
    @NonNull
    public final CustomLinearLayout findMoreContainer;
    @NonNull
    public final CustomTextView findMoreHere;

    /**
     * Assigns fields purely by argument position, and that order differs from the field
     * declarations: the first three CustomBulletView arguments go to serviceDashboardBulletOne,
     * serviceDashboardBulletThree and serviceDashboardBulletTwo, in that order. Many parameters
     * share a type, so swapping two of them still compiles but wires the wrong view to a field.
     * Any change here must be mirrored in the argument list bind passes.
     */
    public FragmentBanafoIntroBinding(@NonNull CustomConstraintLayout customConstraintLayout, @NonNull CustomTextView customTextView, @NonNull CustomImageView customImageView, @NonNull CustomImageView customImageView2, @NonNull CustomImageView customImageView3, @NonNull CustomTextView customTextView2, @NonNull CustomBulletView customBulletView, @NonNull CustomBulletView customBulletView2, @NonNull CustomBulletView customBulletView3, @NonNull CustomTextView customTextView3, @NonNull CustomBulletView customBulletView4, @NonNull CustomTextView customTextView4, @NonNull CustomTextView customTextView5, @NonNull CustomButton customButton, @NonNull CustomTextView customTextView6, @NonNull CustomLinearLayout customLinearLayout, @NonNull CustomTextView customTextView7, @NonNull CustomTextView customTextView8, @NonNull CustomBulletView customBulletView5, @NonNull CustomBulletView customBulletView6, @NonNull CustomBulletView customBulletView7, @NonNull View view) {
        this.rootView = customConstraintLayout;
        this.banafoPartnershipText = customTextView;
        this.banafoBits = customImageView;
        this.banafoLogoImage = customImageView2;
        this.banafoNotes = customImageView3;
        this.banafoServiceDashboard = customTextView2;
        this.serviceDashboardBulletOne = customBulletView;
        this.serviceDashboardBulletThree = customBulletView2;
        this.serviceDashboardBulletTwo = customBulletView3;
        this.serviceIntegration = customTextView3;
        this.serviceIntegrationBullet = customBulletView4;
        this.betaInfoText = customTextView4;
        this.betaInfoTitle = customTextView5;
        this.button = customButton;
        this.findMore = customTextView6;
        this.findMoreContainer = customLinearLayout;
        this.findMoreHere = customTextView7;
        this.welcome = customTextView8;
        this.welcomeBulletOne = customBulletView5;
        this.welcomeBulletThree = customBulletView6;
        this.welcomeBulletTwo = customBulletView7;
        this.separator = view;
    }

    @NonNull
    public static FragmentBanafoIntroBinding inflate(@NonNull LayoutInflater layoutInflater, @Nullable ViewGroup viewGroup, boolean z) {
        View inflate = layoutInflater.inflate(R.layout.fragment_banafo_intro, viewGroup, false);
        if (z) {
            viewGroup.addView(inflate);
        }
        // Going through bind means a layout lacking any expected child fails here with the same
        // missing-view exception.
        return bind(inflate);
    }

    @NonNull
    public static FragmentBanafoIntroBinding bind(@NonNull View view) {
        // i is set to each ID just before that ID is looked up, so whenever a lookup returns null,
        // i still holds the ID that was missing. Example: if the first four views are found but
        // the service dashboard text is absent, i ends as that text view's ID and no later lookups
        // run.
        int i = R.id.banafo_intro_fragment_banafo_and_valnorel;
        CustomTextView customTextView = (CustomTextView) ViewBindings.findChildViewById(view, R.id.banafo_intro_fragment_banafo_and_valnorel);
        if (customTextView != null) {
            i = R.id.banafo_intro_fragment_banafo_bits;
            CustomImageView customImageView = (CustomImageView) ViewBindings.findChildViewById(view, R.id.banafo_intro_fragment_banafo_bits);
            if (customImageView != null) {
                i = R.id.banafo_intro_fragment_banafo_logo_image;
                CustomImageView customImageView2 = (CustomImageView) ViewBindings.findChildViewById(view, R.id.banafo_intro_fragment_banafo_logo_image);
                if (customImageView2 != null) {
                    i = R.id.banafo_intro_fragment_banafo_notes;
                    CustomImageView customImageView3 = (CustomImageView) ViewBindings.findChildViewById(view, R.id.banafo_intro_fragment_banafo_notes);
                    if (customImageView3 != null) {
                        i = R.id.banafo_intro_fragment_banafo_service_dashboard;
                        CustomTextView customTextView2 = (CustomTextView) ViewBindings.findChildViewById(view, R.id.banafo_intro_fragment_banafo_service_dashboard);
                        if (customTextView2 != null) {
                            i = R.id.banafo_intro_fragment_banafo_service_dashboard_bullet_one;
                            CustomBulletView customBulletView = (CustomBulletView) ViewBindings.findChildViewById(view, R.id.banafo_intro_fragment_banafo_service_dashboard_bullet_one);
                            if (customBulletView != null) {
                                i = R.id.banafo_intro_fragment_banafo_service_dashboard_bullet_three;
                                CustomBulletView customBulletView2 = (CustomBulletView) ViewBindings.findChildViewById(view, R.id.banafo_intro_fragment_banafo_service_dashboard_bullet_three);
                                if (customBulletView2 != null) {
                                    i = R.id.banafo_intro_fragment_banafo_service_dashboard_bullet_two;
                                    CustomBulletView customBulletView3 = (CustomBulletView) ViewBindings.findChildViewById(view, R.id.banafo_intro_fragment_banafo_service_dashboard_bullet_two);
                                    if (customBulletView3 != null) {
                                        i = R.id.banafo_intro_fragment_banafo_service_integration;
                                        CustomTextView customTextView3 = (CustomTextView) ViewBindings.findChildViewById(view, R.id.banafo_intro_fragment_banafo_service_integration);
                                        if (customTextView3 != null) {
                                            i = R.id.banafo_intro_fragment_banafo_service_integration_bullet;
                                            CustomBulletView customBulletView4 = (CustomBulletView) ViewBindings.findChildViewById(view, R.id.banafo_intro_fragment_banafo_service_integration_bullet);
                                            if (customBulletView4 != null) {
                                                i = R.id.banafo_intro_fragment_beta_info_text;
                                                CustomTextView customTextView4 = (CustomTextView) ViewBindings.findChildViewById(view, R.id.banafo_intro_fragment_beta_info_text);
                                                if (customTextView4 != null) {
                                                    i = R.id.banafo_intro_fragment_beta_info_title;
                                                    CustomTextView customTextView5 = (CustomTextView) ViewBindings.findChildViewById(view, R.id.banafo_intro_fragment_beta_info_title);
                                                    if (customTextView5 != null) {
                                                        i = R.id.banafo_intro_fragment_button;
                                                        CustomButton customButton = (CustomButton) ViewBindings.findChildViewById(view, R.id.banafo_intro_fragment_button);
                                                        if (customButton != null) {
                                                            i = R.id.banafo_intro_fragment_find_more;
                                                            CustomTextView customTextView6 = (CustomTextView) ViewBindings.findChildViewById(view, R.id.banafo_intro_fragment_find_more);
                                                            if (customTextView6 != null) {
                                                                i = R.id.banafo_intro_fragment_find_more_container;
                                                                CustomLinearLayout customLinearLayout = (CustomLinearLayout) ViewBindings.findChildViewById(view, R.id.banafo_intro_fragment_find_more_container);
                                                                if (customLinearLayout != null) {
                                                                    i = R.id.banafo_intro_fragment_find_more_here;
                                                                    CustomTextView customTextView7 = (CustomTextView) ViewBindings.findChildViewById(view, R.id.banafo_intro_fragment_find_more_here);
                                                                    if (customTextView7 != null) {
                                                                        i = R.id.banafo_intro_fragment_welcome;
                                                                        CustomTextView customTextView8 = (CustomTextView) ViewBindings.findChildViewById(view, R.id.banafo_intro_fragment_welcome);
                                                                        if (customTextView8 != null) {
                                                                            i = R.id.banafo_intro_fragment_welcome_bullet_one;
                                                                            CustomBulletView customBulletView5 = (CustomBulletView) ViewBindings.findChildViewById(view, R.id.banafo_intro_fragment_welcome_bullet_one);
                                                                            if (customBulletView5 != null) {
                                                                                i = R.id.banafo_intro_fragment_welcome_bullet_three;
                                                                                CustomBulletView customBulletView6 = (CustomBulletView) ViewBindings.findChildViewById(view, R.id.banafo_intro_fragment_welcome_bullet_three);
                                                                                if (customBulletView6 != null) {
                                                                                    i = R.id.banafo_intro_fragment_welcome_bullet_two;
                                                                                    CustomBulletView customBulletView7 = (CustomBulletView) ViewBindings.findChildViewById(view, R.id.banafo_intro_fragment_welcome_bullet_two);
                                                                                    if (customBulletView7 != null) {
                                                                                        i = R.id.fragment_banafo_intro_separator;
                                                                                        // Fetched without a cast, matching the plain View
                                                                                        // type of the separator field.
                                                                                        View findChildViewById = ViewBindings.findChildViewById(view, R.id.fragment_banafo_intro_separator);
                                                                                        if (findChildViewById != null) {
                                                                                            // Reached only when all 21 lookups have returned
                                                                                            // non-null; the arguments follow the lookup order
                                                                                            // with the root prepended, and the root is cast to
                                                                                            // CustomConstraintLayout here.
                                                                                            return new FragmentBanafoIntroBinding((CustomConstraintLayout) view, customTextView, customImageView, customImageView2, customImageView3, customTextView2, customBulletView, customBulletView2, customBulletView3, customTextView3, customBulletView4, customTextView4, customTextView5, customButton, customTextView6, customLinearLayout, customTextView7, customTextView8, customBulletView5, customBulletView6, customBulletView7, findChildViewById);
                                                                                        }
                                                                                    }
                                                                                }
                                                                            }
                                                                        }
                                                                    }
                                                                }
                                                            }
                                                        }
                                                    }
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        // Every failed lookup lands here; getResourceName turns the int in i into its full
        // resource name, which is appended to the message. The thrown type is
        // NullPointerException, so code that catches a layout mismatch must catch that type.
        throw new NullPointerException("Missing required view with ID: ".concat(view.getResources().getResourceName(i)));
    }

    @Override
    @NonNull
    public CustomConstraintLayout getRoot() {
        return this.rootView;
    }
}
