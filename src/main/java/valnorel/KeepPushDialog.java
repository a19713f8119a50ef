/*
 * Asks whether to keep push when exiting with no calls. Both answers let SettingsNavigator finish
 * the owner activity if needed and store the choice under key_exit_no_calls_with_push: false for
 * yes, true for no.
 */
package valnorel;

import android.app.Dialog;
import android.content.Context;
import android.view.View;

import com.valnorel.android.phone.ValnorelApp;
import com.valnorel.android.zoiperbeta.app.R;

public class KeepPushDialog extends BaseDialog2 {

    public KeepPushDialog(Context context) {
        setCancelable(true);
        getConfig().setMessage(context.getString(R.string.keep_push_message))
                .setNegativeText(context.getString(R.string.plain_no))
                .setPositiveText(context.getString(R.string.yes));
        FRAGMENT_TAG = "KeepPushDialogFragment";
    }

    @Override
    public void onPositive(View view, Dialog ownerDialog) {
        super.onPositive(view, ownerDialog);
        SettingsNavigator.finishIfNeeded(ownerDialog.getOwnerActivity());
        // apply() updates the preference in memory at once and writes it to disk in the
        // background.
        ValnorelApp.getInstance().getPrefs().edit()
                .putBoolean("key_exit_no_calls_with_push", false)
                .apply();
    }

    @Override
    public void onNegative(View view, Dialog ownerDialog) {
        super.onNegative(view, ownerDialog);
        // No marks every account with the X-Push-Stop header, so the push proxy stops pushing,
        // before finishing, then stores true.
        ValnorelApp.getInstance().getPushManager().addXPushStopHeadersForAll();
        SettingsNavigator.finishIfNeeded(ownerDialog.getOwnerActivity());
        ValnorelApp.getInstance().getPrefs().edit()
                .putBoolean("key_exit_no_calls_with_push", true)
                .apply();
    }
}
