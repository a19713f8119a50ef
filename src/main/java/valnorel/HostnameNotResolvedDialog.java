/*
 * Asks the user, in a yes/no dialog built from string resources, whether to go on after a hostname
 * could not be resolved, and passes the answer to a HostnameListener. Each button first runs the
 * BaseDialog2 handling and then calls onConfirm or onDecline. The listener must be non-null,
 * because both handlers call it without a check.
 */
package valnorel;

import android.app.Dialog;
import android.content.Context;
import android.view.View;

import com.valnorel.android.zoiperbeta.app.R;

public class HostnameNotResolvedDialog extends BaseDialog2 {

    public final HostnameListener listener;

    public HostnameNotResolvedDialog(Context context, HostnameListener listener) {
        this.listener = listener;
        this.FRAGMENT_TAG = "HostnameNotResolvedController";
        getConfig().setMessage(
                        String.valueOf(
                                context.getText(R.string.detection_fragment_skip_message)))
                .setPositiveText(String.valueOf(
                        context.getText(R.string.detection_fragment_skip_dialog_yes)))
                .setNegativeText(String.valueOf(
                        context.getText(R.string.detection_fragment_skip_dialog_no)));
    }


    @Override
    public void onPositive(View view, Dialog ownerDialog) {
        super.onPositive(view, ownerDialog);
        listener.onConfirm();
    }

    @Override
    public void onNegative(View view, Dialog ownerDialog) {
        super.onNegative(view, ownerDialog);
        listener.onDecline();
    }

    public interface HostnameListener {
        void onConfirm();

        void onDecline();
    }
}
