/*
 * Hosts a dialog built by a ConfirmDialogFragment controller. The controller must be set before
 * the fragment is shown. onCreateDialog then asks the controller for the dialog, links the two and
 * copies the controller's cancelable flag. onStart stretches the window to full screen when that
 * flag is set.
 */
package valnorel;

import android.app.Dialog;
import android.os.Bundle;
import android.view.ViewGroup;
import android.view.Window;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

/**
 * The DialogFragment that BaseDialog2.show puts on screen. It asks its controller for the dialog,
 * hands the controller to that dialog and lets the controller receive the button callbacks.
 */
public class ControllerDialogFragment extends DialogFragment {

  public ConfirmDialogFragment controller;
  public boolean fullScreen = false;

  public void setController(ConfirmDialogFragment controller) {
    this.controller = controller;
  }

  public void setFullScreen(boolean fullScreen) {
    this.fullScreen = fullScreen;
  }

  @NonNull
  @Override
  public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
    if (controller == null) {
      // Recreated by the FragmentManager (after a configuration change) without its controller:
      // there is nothing to show, so the fragment goes away.
      dismissAllowingStateLoss();
      return super.onCreateDialog(savedInstanceState);
    }

    DialogController dialog = controller.createDialog(requireContext());
    dialog.setController(controller);
    // The controller gets button callbacks only if it implements DialogListener; otherwise the
    // dialog still shows but reports to no one.
    if (controller instanceof DialogController.DialogListener) {
      dialog.addListener((DialogController.DialogListener) controller);
    }
    setCancelable(controller.isCancelable());
    return dialog;
  }

  @Override
  public void onStart() {
    super.onStart();
    Dialog dialog = getDialog();
    // This runs on every start, so the full-screen size is set again whenever the dialog comes
    // back. The flag must be set before show to affect the first display.
    if (fullScreen && dialog != null) {
      Window window = dialog.getWindow();
      if (window != null) {
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
      }
    }
  }
}
