/*
 * Non-cancelable prompt shown when a video upgrade is requested without camera permission. The
 * choice reaches the UserConfirmationListener as true for accept and false for reject.
 */
package valnorel;

import android.app.Dialog;
import android.content.Context;
import android.view.View;

import com.valnorel.android.zoiperbeta.app.R;

public class VideoUpgradePermissionDialogController extends BaseDialog2 {
  public interface UserConfirmationListener {
    void userConfirmed(boolean confirmed);
  }

  public UserConfirmationListener listener;

  public VideoUpgradePermissionDialogController(Context context, UserConfirmationListener listener) {
    this.getConfig()
            .setTitle(context.getString(R.string.dialog_title_video_upgrade_request_no_camera_permission))
            .setMessage(context.getString(R.string.dialog_text_video_upgrade_request_no_camera_permission,
                    context.getString(com.rennotia.blueparrottsdk.R.string.app_name)))
            .setNegativeText(context.getString(R.string.call_request_dialog_reject))
            .setPositiveText(context.getString(R.string.call_request_dialog_accept));

    // Back press cannot close it, so the user has to pick a button for the listener to hear an
    // answer.
    this.setCancelable(false);
    FRAGMENT_TAG = "VideoUpgradePermissionRequestDialogController";
    this.listener = listener;
  }

  @Override
  public void onPositive(View contentView, Dialog dialog) {
    super.onPositive(contentView, dialog);
    // listener must be non-null here; it is called after super has dismissed the dialog.
    this.listener.userConfirmed(true);
  }

  @Override
  public void onNegative(View contentView, Dialog dialog) {
    super.onNegative(contentView, dialog);
    this.listener.userConfirmed(false);
  }
}
