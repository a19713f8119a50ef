/*
 * Reports that TLS setup for SIP failed and offers to restart or proceed. The positive button runs
 * the base handling and then starts RestartPollEventsTask with the activity found from the
 * button's context; if no activity is found, nothing restarts. Proceed runs only the base
 * handling.
 */
package valnorel;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.view.View;

import com.valnorel.android.zoiperbeta.app.R;

public class SipTlsFailedDialog extends BaseDialog2 {

    public SipTlsFailedDialog(Context context) {
        FRAGMENT_TAG = "SipInitTlsFailedDialogFragment";
        getConfig().setTitle(
                context.getString(R.string.init_lib_failed_dialog_title))
                .setMessage(context.getString(R.string.sip_tls_failed_message))
                .setPositiveText(context.getString(R.string.restart))
                .setNegativeText(context.getString(R.string.proceed));
    }

    @Override
    public void onPositive(View view, Dialog ownerDialog) {
        super.onPositive(view, ownerDialog);
        Activity ownerActivity = ActivityUtils.findActivity(view.getContext());
        // findActivity can return null when the view's context does not lead to an Activity; the
        // early return skips the restart in that case.
        if (ownerActivity == null) {
            return;
        }
        new RestartPollEventsTask(ownerActivity).execute();
    }
}
