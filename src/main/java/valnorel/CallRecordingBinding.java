/*
 * Holds typed references to the call-recording screen's views: a toolbar, a RecyclerView of
 * recorded calls and a hint text, all under a CustomLinearLayout root. Callers get an instance
 * from inflate, which inflates the layout and passes its root to bind, or they call bind directly
 * on a view that is already inflated. bind looks up each child by ID in a fixed order and throws a
 * NullPointerException naming the first ID it cannot find, so an instance exists only when all
 * three views are present.
 */
package valnorel;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.valnorel.android.util.themeframework.customviews.CustomLinearLayout;
import com.valnorel.android.util.themeframework.customviews.CustomTextView;
import com.valnorel.android.util.themeframework.customviews.CustomToolbar;
import com.valnorel.android.zoiperbeta.app.R;

public final class CallRecordingBinding implements ViewBinding {
  @NonNull
  public final CustomLinearLayout rootView;

  @NonNull
  public final CustomToolbar myToolbar;

  @NonNull
  public final RecyclerView recordedCallsRecyclerView;

  @NonNull
  public final CustomTextView textHint;

  public CallRecordingBinding(@NonNull CustomLinearLayout rootView,
      @NonNull CustomToolbar myToolbar, @NonNull RecyclerView recordedCallsRecyclerView,
      @NonNull CustomTextView textHint) {
    this.rootView = rootView;
    this.myToolbar = myToolbar;
    this.recordedCallsRecyclerView = recordedCallsRecyclerView;
    this.textHint = textHint;
  }

  @Override
  @NonNull
  public CustomLinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static CallRecordingBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static CallRecordingBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The layout is always inflated unattached, and parent serves only to build layout params.
    // Attaching happens in a separate step below, so one path serves both the attached and the
    // unattached case.
    View root = inflater.inflate(R.layout.call_recording, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static CallRecordingBinding bind(@NonNull View rootView) {
    int id;
    // The labeled block lets any failed lookup jump straight to the error path while id still
    // holds the missing ID. For example, if the toolbar exists but the RecyclerView does not, id
    // is R.id.recordedCallsRecyclerView when the break happens.
    missingId: {
      id = R.id.my_toolbar;
      CustomToolbar myToolbar = ViewBindings.findChildViewById(rootView, id);
      if (myToolbar == null) {
        break missingId;
      }

      id = R.id.recordedCallsRecyclerView;
      RecyclerView recordedCallsRecyclerView = ViewBindings.findChildViewById(rootView, id);
      if (recordedCallsRecyclerView == null) {
        break missingId;
      }

      id = R.id.text_hint;
      CustomTextView textHint = ViewBindings.findChildViewById(rootView, id);
      if (textHint == null) {
        break missingId;
      }

      // The cast requires the layout's root to be a CustomLinearLayout; any other root type throws
      // ClassCastException here.
      return new CallRecordingBinding((CustomLinearLayout) rootView, myToolbar,
          recordedCallsRecyclerView, textHint);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
