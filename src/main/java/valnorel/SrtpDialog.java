package valnorel;

import android.app.Dialog;
import android.content.Context;
import android.view.View;

import com.valnorel.android.zoiperbeta.app.R;

public class SrtpDialog extends BaseDialog2 {

    public SrtpDialog(Context context, SrtpListener listener) {
        FRAGMENT_TAG = "SRTPDialogFragment";
        getBuilder().setMessage(String.valueOf(context.getText(R.string.srtp_dialog_msg)))
                .setPositiveButtonText(String.valueOf(
                        context.getText(R.string.srtp_dialog_positive_button_msg)))
                .setNegativeButtonText(String.valueOf(
                        context.getText(R.string.srtp_dialog_negative_button_msg)));
                // The listener must be non-null; both buttons hand it the owning dialog, so it can
                // act on that dialog.
                this.listener = listener;
    }

    public interface SrtpListener {

        void onAccept(Dialog ownerDialog);

        void onReject(Dialog ownerDialog);
    }

    public SrtpListener listener;

    @Override
    public void onPositiveClick(View view, Dialog ownerDialog) {
        super.onPositiveClick(view, ownerDialog);
        listener.onAccept(ownerDialog);
    }

    @Override
    public void onNegativeClick(View view, Dialog ownerDialog) {
        super.onNegativeClick(view, ownerDialog);
        listener.onReject(ownerDialog);
    }
}
