/*
 * View binding for the unauthorized layout, holding typed references to its root, an activate
 * button, five text views and a progress bar. bind looks up each child by id in a fixed order and
 * builds the binding only after all seven are found. The first missing view aborts with a
 * NullPointerException that names that id's resource.
 */
package valnorel;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.valnorel.android.util.themeframework.customviews.CustomButton;
import com.valnorel.android.util.themeframework.customviews.CustomConstraintLayout;
import com.valnorel.android.util.themeframework.customviews.CustomProgressBar;
import com.valnorel.android.util.themeframework.customviews.CustomTextView;
import com.valnorel.android.zoiperbeta.app.R;

public final class UnauthorizedLayoutBinding implements ViewBinding {

  @NonNull
  public final CustomConstraintLayout rootView;


  @NonNull
  public final CustomButton activateButton;


  @NonNull
  public final CustomTextView body1Text;


  @NonNull
  public final CustomTextView body2Text;


  @NonNull
  public final CustomTextView body3Text;


  @NonNull
  public final CustomTextView bodyCodeText;


  @NonNull
  public final CustomTextView headerText;


  @NonNull
  public final CustomProgressBar progressBar;

  /**
   * Stores the references as given, without lookup or checks; bind is the path that ensures every
   * one of them is non-null.
   */
  public UnauthorizedLayoutBinding(@NonNull CustomConstraintLayout rootView,
                                    @NonNull CustomButton activateButton,
                                    @NonNull CustomTextView body1Text,
                                    @NonNull CustomTextView body2Text,
                                    @NonNull CustomTextView body3Text,
                                    @NonNull CustomTextView bodyCodeText,
                                    @NonNull CustomTextView headerText,
                                    @NonNull CustomProgressBar progressBar) {
    this.rootView = rootView;
    this.activateButton = activateButton;
    this.body1Text = body1Text;
    this.body2Text = body2Text;
    this.body3Text = body3Text;
    this.bodyCodeText = bodyCodeText;
    this.headerText = headerText;
    this.progressBar = progressBar;
  }

  @Override
  @NonNull
  public CustomConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static UnauthorizedLayoutBinding bind(@NonNull View rootView) {
    // id is updated before each lookup, so after a break it names exactly the view that was
    // missing.
    int id;
    // The labeled block lets any failed lookup jump with break to the error path after it, which
    // skips the constructor call.
    missingId: {
      id = R.id.banafo_login_view_unauthorized_layout_activate_button;
      // findChildViewById searches the views below rootView for the id and returns null when none
      // matches.
      CustomButton activateButton = ViewBindings.findChildViewById(rootView, id);
      if (activateButton == null) {
        break missingId;
      }

      id = R.id.banafo_login_view_unauthorized_layout_body1_text_view;
      CustomTextView body1Text = ViewBindings.findChildViewById(rootView, id);
      if (body1Text == null) {
        break missingId;
      }

      id = R.id.banafo_login_view_unauthorized_layout_body2_text_view;
      CustomTextView body2Text = ViewBindings.findChildViewById(rootView, id);
      if (body2Text == null) {
        break missingId;
      }

      id = R.id.banafo_login_view_unauthorized_layout_body3_text_view;
      CustomTextView body3Text = ViewBindings.findChildViewById(rootView, id);
      if (body3Text == null) {
        break missingId;
      }

      id = R.id.banafo_login_view_unauthorized_layout_body_code_text_view;
      CustomTextView bodyCodeText = ViewBindings.findChildViewById(rootView, id);
      if (bodyCodeText == null) {
        break missingId;
      }

      id = R.id.banafo_login_view_unauthorized_layout_header_text_view;
      CustomTextView headerText = ViewBindings.findChildViewById(rootView, id);
      if (headerText == null) {
        break missingId;
      }

      id = R.id.banafo_login_view_unauthorized_layout_progress_bar;
      CustomProgressBar progressBar = ViewBindings.findChildViewById(rootView, id);
      if (progressBar == null) {
        break missingId;
      }

      // The cast requires the root to be a CustomConstraintLayout; any other root type throws
      // ClassCastException even after all seven children were found.
      return new UnauthorizedLayoutBinding((CustomConstraintLayout) rootView, activateButton,
          body1Text, body2Text, body3Text, bodyCodeText, headerText, progressBar);
    }
    // getResourceName gives the full package:type/name form, which ends up in the exception
    // message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
