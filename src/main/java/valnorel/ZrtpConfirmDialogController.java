/*
 * Non-cancelable prompt that shows sasValue for the call session. Accept submits
 * ConfirmedSecurityCommand and Reject submits UnconfirmedSecurityCommand, each on a new
 * SynchronousCommandExecutor.
 */
package valnorel;

import android.app.Dialog;
import android.content.Context;
import android.view.View;

import com.valnorel.android.zoiperbeta.app.R;

public class ZrtpConfirmDialogController extends BaseDialog2 {

  public Call2 session;

  public ZrtpConfirmDialogController(Call2 session, Context context, String sasValue) {
    this.session = session;
    FRAGMENT_TAG = "ZrtpConfirmDialogFragment";
    getConfig().setMessage(
            context.getString(R.string.zrtp_dialog_msg, sasValue))
            .setNegativeText(context.getString(R.string.zrtp_reject_button))
            .setPositiveText(context.getString(R.string.zrtp_accept_button))
            .setTitle(context.getString(R.string.zrtp_dialog_title));
    // Back press cannot close it, so the session only gets a command once the user presses a
    // button.
    setCancelable(false);
  }

  @Override
  public void onPositive(View contentView, Dialog dialog) {
    super.onPositive(contentView, dialog);
    SynchronousCommandExecutor executor = new SynchronousCommandExecutor();
    // Runs after super has dismissed the dialog.
    executor.submit(new ConfirmedSecurityCommand(session));
  }

  @Override
  public void onNegative(View contentView, Dialog dialog) {
    super.onNegative(contentView, dialog);
    SynchronousCommandExecutor executor = new SynchronousCommandExecutor();
    // super does nothing here; DialogController dismisses after notifying, so the dialog closes
    // after this command.
    executor.submit(new UnconfirmedSecurityCommand(session));
  }
}
