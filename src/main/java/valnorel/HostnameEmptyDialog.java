/*
 * Single-button notice with a message resource chosen by the caller. Pressing the button tells the
 * listener the user acknowledged it.
 */
package valnorel;

import android.app.Dialog;
import android.content.Context;
import android.view.View;

import com.valnorel.android.zoiperbeta.app.R;

public class HostnameEmptyDialog extends BaseDialog2 {

    public HostnameEmptyListener listener;

    /**
     * messageResId must be a string resource, since it is read through getText and converted with
     * String.valueOf.
     */
    public HostnameEmptyDialog(Context context, HostnameEmptyListener listener,
                               int messageResId) {
        this.listener = listener;
        FRAGMENT_TAG = "HostnameEmptyDialogFragment";
        getConfig().setMessage(String.valueOf(context.getText(messageResId)))
                .setPositiveText(String.valueOf(context.getText(R.string.hostname_empty_dialog_positive_button)));
    }

    @Override
    public void onPositive(View view, Dialog ownerDialog) {
        super.onPositive(view, ownerDialog);
        listener.onAcknowledged();
    }

    public interface HostnameEmptyListener {
        void onAcknowledged();
    }
}
