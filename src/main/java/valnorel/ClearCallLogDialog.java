/*
 * On confirmation, deletes every row under CallLogTable.CALL_LOG_URI in an AsyncTask while a
 * progress dialog is shown. When the task completes, it dismisses the progress dialog and
 * refreshes the owning CallLogActivity's fragments.
 */
package valnorel;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ContentResolver;
import android.os.AsyncTask;
import android.view.View;

import com.valnorel.android.calllog.CallLogActivity;
import com.valnorel.android.zoiperbeta.app.R;

public class ClearCallLogDialog extends BaseDialog2 {

    public ClearCallLogDialog() {
        FRAGMENT_TAG = "ClearCallLogDialogFragment";
    }

    @Override
    public void onPositive(View view, Dialog ownerDialog) {
        super.onPositive(view, ownerDialog);

        Activity activity = ownerDialog.getOwnerActivity();
        // With no owner activity there is neither a resolver nor a progress dialog. The task still
        // runs but deletes nothing, and onPostExecute does nothing.
        final ContentResolver taskResolver = activity != null ? activity.getContentResolver() : null;
        final Dialog progressRef = activity != null
                ? ProgressDialog.show(activity, activity.getString(R.string.clear_call_log_progress_title), "", true, false)
                : null;
        if (progressRef != null) {
            // The owner activity is stored on the progress dialog so that onPostExecute can
            // recover it and check that it is still alive.
            progressRef.setOwnerActivity(activity);
        }

        final AsyncTask<Void, Void, Void> task = new AsyncTask<Void, Void, Void>() {
            @Override
            @SuppressLint("MissingPermission")
            public Void doInBackground(Void... params) {
                if (taskResolver != null) {
                    // A null selection and null selection args make delete remove all rows.
                    taskResolver.delete(CallLogTable.CALL_LOG_URI, null, null);
                }
                return null;
            }

            @Override
            public void onPostExecute(Void result) {
                if (progressRef != null) {
                    Activity act = progressRef.getOwnerActivity();
                    // Skips the dismiss and refresh if the activity finished or was destroyed
                    // during the delete. The cast requires the owner to be a CallLogActivity.
                    if (act != null && !act.isFinishing() && !act.isDestroyed()) {
                        if (progressRef.isShowing()) {
                            progressRef.dismiss();
                        }
                        ((CallLogActivity) act).refreshFragments();
                    }
                }
            }
        };

        if (progressRef != null) {
            progressRef.show();
        }
        task.execute();
    }
}
