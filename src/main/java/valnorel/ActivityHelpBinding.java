/*
 * Binds the help screen layout: it inflates the layout, looks up its toolbar and web view by
 * resource id, and keeps the root, toolbar and web view in final fields. Both inflate overloads
 * end in bind. Bind either returns a complete binding or throws when a required child is missing.
 */
package valnorel;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.valnorel.android.util.themeframework.customviews.CustomConstraintLayout;
import com.valnorel.android.util.themeframework.customviews.CustomToolbar;
import com.valnorel.android.zoiperbeta.app.R;

public final class ActivityHelpBinding implements ViewBinding {
    @NonNull
    public final CustomConstraintLayout root;

    @NonNull
    public final CustomToolbar toolbar;

    @NonNull
    public final WebView webView;

    public ActivityHelpBinding(@NonNull CustomConstraintLayout rootView,
            @NonNull CustomToolbar helpActivityToolbar, @NonNull WebView helpActivityWebview) {
        this.root = rootView;
        this.toolbar = helpActivityToolbar;
        this.webView = helpActivityWebview;
    }

    @Override
    @NonNull
    public CustomConstraintLayout getRoot() {
        return root;
    }

    @NonNull
    public static ActivityHelpBinding inflate(@NonNull LayoutInflater inflater) {
        // Inflates with no parent, so the root gets no layout params from a container and is not
        // attached to one.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ActivityHelpBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // The parent is passed only so the inflater can build matching layout params. Attaching
        // happens below, so the inflated root, not the parent, goes on to bind.
        View root = inflater.inflate(R.layout.activity_help, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ActivityHelpBinding bind(@NonNull View rootView) {
        int id;
        // Each failed lookup breaks out of this block while id still holds the view that was not
        // found, so the message below names that view. The toolbar is checked first.
        missingId: {
            id = R.id.help_activity_toolbar;
            CustomToolbar helpActivityToolbar = ViewBindings.findChildViewById(rootView, id);
            if (helpActivityToolbar == null) {
                break missingId;
            }

            id = R.id.help_activity_webview;
            WebView helpActivityWebview = ViewBindings.findChildViewById(rootView, id);
            if (helpActivityWebview == null) {
                break missingId;
            }

            return new ActivityHelpBinding((CustomConstraintLayout) rootView, helpActivityToolbar,
                    helpActivityWebview);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
