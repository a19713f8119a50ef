/*
 * Warns that the entered hostname could not be resolved and forwards the choice to the listener:
 * use anyway calls onPositive and no calls onNegative. Each callback runs after the base class has
 * handled the button, and the dialog takes no other action.
 */
package valnorel;

import android.app.Dialog;
import android.content.Context;
import android.view.View;

import com.valnorel.android.zoiperbeta.app.R;

public class HostnameNotResolvedDialog2 extends BaseDialog2 {
    public final HostnameNotResolvedListener listener;

    public HostnameNotResolvedDialog2(Context context,
                                      HostnameNotResolvedListener listener) {
        this.listener = listener;
        FRAGMENT_TAG = "HostnameNotResolvedController";
        getConfig().setMessage(String.valueOf(context.getText(
                R.string.account_wizard_hostname_resolution_failure_dialog_message)))
                .setPositiveText(String.valueOf(context.getText(R.string.hostname_dialog_button_use_anyway)))
                .setNegativeText(String.valueOf(context.getText(R.string.hostname_dialog_button_no)));
    }

    @Override
    public void onPositive(View view, Dialog ownerDialog) {
        super.onPositive(view, ownerDialog);
        listener.onPositive();
    }

    @Override
    public void onNegative(View view, Dialog ownerDialog) {
        super.onNegative(view, ownerDialog);
        listener.onNegative();
    }

    public interface HostnameNotResolvedListener {
        void onPositive();

        void onNegative();
    }
}
