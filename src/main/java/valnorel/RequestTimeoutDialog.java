/*
 * Reports a request timeout with retry and cancel buttons and passes the choice to a
 * TimeoutListener after the BaseDialog2 handling. The listener is set in the constructor and must
 * be non-null, because both handlers call it without a check.
 */
package valnorel;

import android.app.Dialog;
import android.content.Context;
import android.view.View;

import com.valnorel.android.zoiperbeta.app.R;

public class RequestTimeoutDialog extends BaseDialog2 {

    public RequestTimeoutDialog(Context context, TimeoutListener listener) {
        FRAGMENT_TAG = "RequestTimeoutDialogFragment";
        getConfig().setMessage(
                        String.valueOf(context.getText(R.string.request_timeout_dialog_msg)))
                .setPositiveText(String.valueOf(
                        context.getText(R.string.request_timeout_dialog_positive_button)))
                .setNegativeText(String.valueOf(
                        context.getText(R.string.request_timeout_dialog_negative_button)));
        this.listener = listener;
    }

    public interface TimeoutListener {

        void onRetry();

        void onCancelTimeout();
    }

    /**
     * Public and mutable, so a caller can replace it after construction; a null value makes either
     * button throw.
     */
    public TimeoutListener listener;

    @Override
    public void onPositive(View view, Dialog ownerDialog) {
        super.onPositive(view, ownerDialog);
        listener.onRetry();
    }

    @Override
    public void onNegative(View view, Dialog ownerDialog) {
        super.onNegative(view, ownerDialog);
        listener.onCancelTimeout();
    }
}
