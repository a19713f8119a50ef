/*
 * Shows a message about a missing internet connection with a single positive button; no negative
 * text is set, and the positive handler only runs the BaseDialog2 behavior.
 */
package valnorel;

import android.app.Dialog;
import android.content.Context;
import android.view.View;

import com.valnorel.android.zoiperbeta.app.R;

public class NoInternetConnectionDialog extends BaseDialog2 {

    public NoInternetConnectionDialog(Context context) {
        FRAGMENT_TAG = "NoInternetConnectionDialogFragment";
        getConfig().setMessage(
                        String.valueOf(context.getText(R.string.no_internet_connection_dialog_msg)))
                .setPositiveText(String.valueOf(
                        context.getText(R.string.no_internet_connection_dialog_positive_button)));
    }

    @Override
    public void onPositive(View view, Dialog ownerDialog) {
        super.onPositive(view, ownerDialog);
    }
}
