/*
 * A yes/no BaseDialog2 that reports each answer to a DialogResultListener, tagged with the
 * dialog's fragment tag.
 */
package valnorel;

import android.app.Dialog;
import android.content.Context;
import android.view.View;

import com.valnorel.android.zoiperbeta.app.R;

/**
 * Asks whether to authenticate without a password (the login page's password field is empty).
 * Yes goes on with the login; no returns to the field.
 */
public class AuthenticationWithoutPasswordDialog extends BaseDialog2 {

    public final DialogResultListener listener;

    public AuthenticationWithoutPasswordDialog(Context context, DialogResultListener listener) {
        this.listener = listener;
        // The tag is set before the config is built and is passed in both callbacks, so a listener
        // serving several dialogs can tell which one answered.
        FRAGMENT_TAG = "AuthenticationWithoutPasswordDialogFragment";
        getConfig().setMessage(String.valueOf(context.getText(R.string.authentication_without_password_dialog_message)))
                .setPositiveText(String.valueOf(context.getText(R.string.yes)))
                .setNegativeText(String.valueOf(context.getText(R.string.no)));
    }

    @Override
    public void onPositive(View view, Dialog ownerDialog) {
        super.onPositive(view, ownerDialog);
        // The base handling runs first, and then the listener is told to go on.
        listener.onDialogConfirmed(FRAGMENT_TAG);
    }

    @Override
    public void onNegative(View view, Dialog ownerDialog) {
        super.onNegative(view, ownerDialog);
        // A no goes to onDialogShown rather than onDialogConfirmed, which is how the listener
        // tells the two answers apart.
        listener.onDialogShown(FRAGMENT_TAG);
    }
}
