/*
 * Contract a DialogController reads while building itself. It takes the layout and config first,
 * then cancelability, then calls onViewCreated and onAttached, and calls onDismiss on the first
 * dismiss.
 */
package valnorel;

import android.content.Context;
import android.view.View;

import androidx.fragment.app.FragmentManager;

public interface ConfirmDialogFragment {
  int getLayoutRes();

  boolean isCancelable();

  DialogController createDialog(Context context);

  DialogConfig getConfig();

  void onAttached(DialogController dialog);

  void onViewCreated(View contentView);

  void onDismiss();

  void show(FragmentManager fragmentManager);
}
