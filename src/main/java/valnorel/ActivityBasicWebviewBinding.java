/*
 * Looks up the toolbar and web view once under the inflated root and keeps them as typed final
 * fields. bind fails fast with the resource name of the first missing view. It also expects the
 * root itself to be a CustomLinearLayout.
 */
package valnorel;

import android.view.LayoutInflater;
import android.view.View;
import android.webkit.WebView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.valnorel.android.util.themeframework.customviews.CustomLinearLayout;
import com.valnorel.android.util.themeframework.customviews.CustomToolbar;
import com.valnorel.android.zoiperbeta.app.R;

/**
 * Binds the basic web view screen (layout activity_basic_webview) to its toolbar and web view.
 */
public final class ActivityBasicWebviewBinding implements ViewBinding {
    @NonNull
    public final CustomLinearLayout root;

    @NonNull
    public final CustomToolbar toolbar;

    @NonNull
    public final WebView webView;

    public ActivityBasicWebviewBinding(@NonNull CustomLinearLayout rootView,
            @NonNull CustomToolbar toolbar, @NonNull WebView webView) {
        this.root = rootView;
        this.toolbar = toolbar;
        this.webView = webView;
    }

    @Override
    @NonNull
    public CustomLinearLayout getRoot() {
        return root;
    }

    @NonNull
    public static ActivityBasicWebviewBinding inflate(@NonNull LayoutInflater inflater) {
        // No parent is passed, so the root's layout parameters from the XML are not applied until
        // it is added to a container.
        return bind(inflater.inflate(R.layout.activity_basic_webview, null, false));
    }

    @NonNull
    public static ActivityBasicWebviewBinding bind(@NonNull View rootView) {
        int id;
        // Each failed lookup leaves id set to the missing view so the exception can name it.
        missingId: {
            id = R.id.basic_webview_activity_toolbar;
            CustomToolbar toolbar = ViewBindings.findChildViewById(rootView, id);
            if (toolbar == null) {
                break missingId;
            }

            id = R.id.basic_webview_activity_webview;
            WebView webView = ViewBindings.findChildViewById(rootView, id);
            if (webView == null) {
                break missingId;
            }

            // The cast throws ClassCastException when the root is another view type.
            return new ActivityBasicWebviewBinding((CustomLinearLayout) rootView, toolbar, webView);
        }
        // Turns the numeric id into its package:type/name form for the message.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
