/*
 * Non-cancelable prompt for an incoming video upgrade. Accept dismisses the dialog and calls
 * acceptVideoUpgrade on the CallManager2 singleton; Reject calls rejectVideoUpgrade.
 */
package valnorel;

import android.app.Dialog;
import android.content.Context;
import android.view.View;

import com.valnorel.android.zoiperbeta.app.R;

public class VideoUpgradeRequestDialogController extends BaseDialog2 {

  public VideoUpgradeRequestDialogController(Context context) {
    this.getConfig().setTitle(context.getString(R.string.video_request_dialog_title))
            .setNegativeText(context.getString(R.string.call_request_dialog_reject))
            .setPositiveText(context.getString(R.string.call_request_dialog_accept));

    // Back press and outside taps cannot close it, so the user has to choose a button.
    this.setCancelable(false);
    FRAGMENT_TAG = "VideoUpgradeRequestDialogController";
  }

  @Override
  public void onPositive(View contentView, Dialog dialog) {
    super.onPositive(contentView, dialog);
    CallManager2.getInstance().acceptVideoUpgrade(dialog.getContext());
  }

  @Override
  public void onNegative(View contentView, Dialog dialog) {
    super.onNegative(contentView, dialog);
    // BaseDialog2's onNegative does nothing, and DialogController dismisses after notifying, so
    // the dialog closes after this call.
    CallManager2.getInstance().rejectVideoUpgrade(dialog.getContext());
  }
}
