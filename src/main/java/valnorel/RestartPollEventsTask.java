/*
 * Restarts PollEventsService behind a non-cancelable spinner and reports completion through
 * RestartCallback. onPreExecute registers a local receiver for the service's started and stopped
 * broadcasts and shows the dialog. doInBackground sends a running service a start intent carrying
 * internal_force_stop, or starts the service when none exists. The receiver starts the service
 * again on the stopped broadcast and calls finish on the started one. Context and callback are
 * held weakly, and any step that needs a vanished context is skipped.
 */
package valnorel;

import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.AsyncTask;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import androidx.core.view.ViewCompat;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.valnorel.android.phone.PollEventsService;
import com.valnorel.android.zoiperbeta.app.R;

import java.lang.ref.WeakReference;

public class RestartPollEventsTask extends AsyncTask<Void, Void, Void> {

    public WeakReference<Context> contextRef;
    public WeakReference<RestartCallback> callbackRef;
    public ProgressDialog progressDialog;

    public final ServiceStateReceiver serviceStateReceiver = new ServiceStateReceiver();

    public class ServiceStateReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            String intentAction = intent.getAction();
            if (intentAction == null) {
                return;
            }

            if (intentAction.equals("PollEventsService.SERVICE_STOPPED")) {
                Logger.log("RestartPollEvents", "start PollEventsService");
                PhoneUtils.startPollEventsService();
            } else if (intentAction.equals("PollEventsService.SERVICE_STARTED")) {
                finish();
            }
        }
    }

    public final void finish() {
        // The dialog is dismissed only while it is showing and its window is attached. The
        // callback is optional because the one-argument constructor leaves callbackRef null.
        if (progressDialog != null &&  progressDialog.isShowing() && isWindowAttached(progressDialog)) {
            progressDialog.dismiss();
        }

        if (callbackRef != null && callbackRef.get() != null) {
            callbackRef.get().finished();
        }

        if (contextRef.get() != null) {
            LocalBroadcastManager.getInstance(contextRef.get()).unregisterReceiver(serviceStateReceiver);
        }
    }

    /**
     * No window gives false. An exception from the attachment check is logged and counted as
     * attached, so finish still tries to dismiss.
     */
    public final boolean isWindowAttached(ProgressDialog progressDialog) {
        Window window = progressDialog.getWindow();
        if (window != null) {
            View decorView = window.getDecorView();
            try {
                return ViewCompat.isAttachedToWindow(decorView);
            } catch (Exception e) {
                Logger.log("RestartPollEvents", e.getMessage());
                return true;
            }
        }
        return false;
    }

    public RestartPollEventsTask(Context context, RestartCallback callback) {
        contextRef = new WeakReference<>(context);
        callbackRef = new WeakReference<>(callback);
    }

    public RestartPollEventsTask(Context context) {
        contextRef = new WeakReference<>(context);
    }

    @Override
    public void onPreExecute() {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("PollEventsService.SERVICE_STARTED");
        intentFilter.addAction("PollEventsService.SERVICE_STOPPED");

        // Without a live context the receiver is never registered, and finish then also skips
        // unregistering.
        if (contextRef.get() != null) {
            LocalBroadcastManager.getInstance(contextRef.get()).registerReceiver(serviceStateReceiver, intentFilter);
        }
        showProgressDialog();
    }

    @Override
    public Void doInBackground(Void... params) {
        // The 200 ms pause and stopCallServices happen before the start intent is sent; an
        // interrupt during the pause is logged and the restart continues.
        if (PollEventsService.hasInstance()) {
            try {
                Thread.sleep(200);
            } catch (InterruptedException e) {
                PhoneUtils.handleException("RestartPollEvents", e);
            }

            PhoneUtils.stopCallServices();
            if (contextRef.get() != null) {
                Logger.log("RestartPollEvents", "start PollEventsService with INTERNAL_FORCE_STOP");
                Intent pollServiceIntents = new Intent(contextRef.get(), PollEventsService.class);
                pollServiceIntents.putExtra("internal_force_stop", true);
                contextRef.get().startService(pollServiceIntents);
            }
        } else {
            if (contextRef.get() != null) {
                Logger.log("RestartPollEvents", "start PollEventsService");
                PhoneUtils.startPollEventsService();
            }
        }
        return null;
    }

    /**
     * show runs before setContentView, and the dialog's content is replaced with the
     * progress_loading layout whose text names the application.
     */
    public final void showProgressDialog() {
        if (contextRef.get() == null) {
            return;
        }

        progressDialog = new ProgressDialog(contextRef.get());
        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        progressDialog.setCancelable(false);
        progressDialog.show();
        View view = View.inflate(contextRef.get(), R.layout.progress_loading, null);
        TextView tvWaitMsg = view.findViewById(R.id.screen_wait_text);
        String applicationName = contextRef.get().getResources().getString(R.string.application_name);
        tvWaitMsg.setText(contextRef.get().getString(R.string.poll_event_service_restart_dialog_msg, applicationName));
        progressDialog.setContentView(view);
    }

    /**
     * Left empty because completion is driven by the SERVICE_STARTED broadcast reaching the
     * receiver, not by doInBackground returning.
     */
    @Override
    public void onPostExecute(Void aVoid) {
    }

    public interface RestartCallback {
        void finished();
    }
}
