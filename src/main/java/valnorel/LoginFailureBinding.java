/*
 * View binding for the login failure layout. bind looks up the body text and the retry button
 * under the given root and wraps all three views in one object, so callers reach them as typed
 * fields instead of repeated lookups. A missing child ends in a NullPointerException that names
 * it.
 */
package valnorel;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.valnorel.android.util.themeframework.customviews.CustomButton;
import com.valnorel.android.util.themeframework.customviews.CustomLinearLayout;
import com.valnorel.android.util.themeframework.customviews.CustomTextView;
import com.valnorel.android.zoiperbeta.app.R;

/**
 * Holds the views of the failed Banafo login layout (login_failure), included in fragment_banafo_login.
 */
public final class LoginFailureBinding implements ViewBinding {
    @NonNull
    public final CustomLinearLayout rootView;

    @NonNull
    public final CustomTextView bodyText;

    @NonNull
    public final CustomButton retryButton;

    public LoginFailureBinding(@NonNull CustomLinearLayout rootView, @NonNull CustomTextView bodyText,
            @NonNull CustomButton retryButton) {
        this.rootView = rootView;
        this.bodyText = bodyText;
        this.retryButton = retryButton;
    }

    @Override
    @NonNull
    public CustomLinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static LoginFailureBinding bind(@NonNull View rootView) {
        int id;
        // Each failed lookup leaves id set to the missing view so the exception can name it.
        missingId: {
            id = R.id.login_failure_body_text;
            CustomTextView bodyText = ViewBindings.findChildViewById(rootView, id);
            if (bodyText == null) {
                break missingId;
            }

            id = R.id.login_failure_retry_button;
            CustomButton retryButton = ViewBindings.findChildViewById(rootView, id);
            if (retryButton == null) {
                break missingId;
            }

            // Reached only when both children were found. The root is cast without a check, so
            // passing any view other than the layout's CustomLinearLayout throws
            // ClassCastException.
            return new LoginFailureBinding((CustomLinearLayout) rootView, bodyText, retryButton);
        }
        // getResourceName gives the full name of the id, so the message tells which child the
        // layout lacks.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
