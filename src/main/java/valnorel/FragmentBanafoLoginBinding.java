/*
 * Binds the login fragment layout, whose root is a ScrollView, to three nested bindings for its
 * failure, success and unauthorized sections. inflate builds the layout and calls bind. bind finds
 * each section's container by ID and binds it with that section's own bind method before moving to
 * the next one.
 */
package valnorel;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ScrollView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.valnorel.android.zoiperbeta.app.R;

public final class FragmentBanafoLoginBinding implements ViewBinding {
    @NonNull
    public final LoginFailureBinding failureContainer;
    @NonNull
    public final ScrollView rootView;
    @NonNull
    public final AuthorizedViewBinding successContainer;
    @NonNull
    public final UnauthorizedLayoutBinding unauthorizedContainer;

    public FragmentBanafoLoginBinding(@NonNull ScrollView scrollView, @NonNull LoginFailureBinding loginFailureBinding, @NonNull AuthorizedViewBinding authorizedViewBinding, @NonNull UnauthorizedLayoutBinding unauthorizedLayoutBinding) {
        this.rootView = scrollView;
        this.failureContainer = loginFailureBinding;
        this.successContainer = authorizedViewBinding;
        this.unauthorizedContainer = unauthorizedLayoutBinding;
    }

    @NonNull
    public static FragmentBanafoLoginBinding inflate(@NonNull LayoutInflater layoutInflater, @Nullable ViewGroup viewGroup, boolean z) {
        // As in the intro binding, passing z as true requires a non-null parent, because addView
        // is called on it.
        View inflate = layoutInflater.inflate(R.layout.fragment_banafo_login, viewGroup, false);
        if (z) {
            viewGroup.addView(inflate);
        }
        return bind(inflate);
    }

    @NonNull
    public static FragmentBanafoLoginBinding bind(@NonNull View view) {
        // Here i starts at the first ID and is reassigned only in the branch where a later lookup
        // failed, so at the throw it names the first missing container. Example: failure container
        // present but success container absent leaves i as the success container ID.
        int i = R.id.banafo_login_fragment_failure_container;
        View findChildViewById = ViewBindings.findChildViewById(view, R.id.banafo_login_fragment_failure_container);
        if (findChildViewById != null) {
            // Each nested bind runs as soon as its container is found, so an error inside a nested
            // layout surfaces before the later containers are checked.
            LoginFailureBinding failureBinding = LoginFailureBinding.bind(findChildViewById);
            View findChildViewById2 = ViewBindings.findChildViewById(view, R.id.banafo_login_fragment_success_container);
            if (findChildViewById2 != null) {
                AuthorizedViewBinding successBinding = AuthorizedViewBinding.bind(findChildViewById2);
                View findChildViewById3 = ViewBindings.findChildViewById(view, R.id.banafo_login_fragment_unauthorized_container);
                if (findChildViewById3 != null) {
                    return new FragmentBanafoLoginBinding((ScrollView) view, failureBinding, successBinding, UnauthorizedLayoutBinding.bind(findChildViewById3));
                }
                i = R.id.banafo_login_fragment_unauthorized_container;
            } else {
                i = R.id.banafo_login_fragment_success_container;
            }
        }
        throw new NullPointerException("Missing required view with ID: ".concat(view.getResources().getResourceName(i)));
    }

    @Override
    @NonNull
    public ScrollView getRoot() {
        return this.rootView;
    }
}
