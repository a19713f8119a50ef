/*
 * Asks the user to accept or reject SRTP and, after the BaseDialog2 handling, passes the owning
 * Dialog to an SrtpListener. The listener is set at the end of the constructor, after the config,
 * and both handlers call it without a null check.
 */
package valnorel;

import android.app.Dialog;
import android.content.Context;
import android.view.View;

import com.valnorel.android.zoiperbeta.app.R;

public class SrtpDialog extends BaseDialog2 {

    public SrtpDialog(Context context, SrtpListener listener) {
        FRAGMENT_TAG = "SRTPDialogFragment";
        getConfig().setMessage(String.valueOf(context.getText(R.string.srtp_dialog_msg)))
                .setPositiveText(String.valueOf(
                        context.getText(R.string.srtp_dialog_positive_button_msg)))
                .setNegativeText(String.valueOf(
                        context.getText(R.string.srtp_dialog_negative_button_msg)));
                this.listener = listener;
    }

    public interface SrtpListener {

        void onAccept(Dialog ownerDialog);

        void onReject(Dialog ownerDialog);
    }

    /**
     * Public and mutable, so it can be replaced after construction; a null value makes either
     * button throw.
     */
    public SrtpListener listener;

    @Override
    public void onPositive(View view, Dialog ownerDialog) {
        super.onPositive(view, ownerDialog);
        listener.onAccept(ownerDialog);
    }

    @Override
    public void onNegative(View view, Dialog ownerDialog) {
        super.onNegative(view, ownerDialog);
        listener.onReject(ownerDialog);
    }
}
