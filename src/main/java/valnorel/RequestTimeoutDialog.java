package valnorel;

import android.app.Dialog;
import android.content.Context;
import android.view.View;

import com.valnorel.android.zoiperbeta.app.R;

public class RequestTimeoutDialog extends BaseDialog2 {

    public RequestTimeoutDialog(Context context, TimeoutListener listener) {
        FRAGMENT_TAG = "RequestTimeoutDialogFragment";
        getBuilder().setMessage(
                        String.valueOf(context.getText(R.string.request_timeout_dialog_msg)))
                .setPositiveButtonText(String.valueOf(
                        context.getText(R.string.request_timeout_dialog_positive_button)))
                .setNegativeButtonText(String.valueOf(
                        context.getText(R.string.request_timeout_dialog_negative_button)));
        // The listener must be non-null; both button handlers call it directly.
        this.listener = listener;
    }

    public interface TimeoutListener {

        void onRetry();

        void onCancelTimeout();
    }

    public TimeoutListener listener;

    @Override
    public void onPositiveClick(View view, Dialog ownerDialog) {
        // The base handler runs first, and the listener's retry or cancel comes after it.
        super.onPositiveClick(view, ownerDialog);
        listener.onRetry();
    }

    @Override
    public void onNegativeClick(View view, Dialog ownerDialog) {
        super.onNegativeClick(view, ownerDialog);
        listener.onCancelTimeout();
    }
}
