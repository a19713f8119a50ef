/*
 * Collects the names of failed operations in a static list and opens the main screen with the
 * latest name as an extra. That screen then calls showFailureInfo, which drains the list. Both
 * methods lock the list, so a failure reported while the dialogs are being built is kept for the
 * next call.
 */
package valnorel;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Records engine set-up steps that failed and brings the main screen up with the "failed_info"
 * extra, where showFailureInfo lists them.
 */
public final class FailureNotifier {
    private static final List<String> failures = new ArrayList<>();

    private FailureNotifier() {
    }

    public static void notifyFailure(Context context, String operation) {
        Logger.log("FailureNotifier", "engine operation failed: " + operation);
        synchronized (failures) {
            failures.add(operation);
        }
        Intent intent = PhoneUtils.createMainIntent(context);
        // Starting an activity from a context that is not an Activity, such as a service or the
        // application, requires FLAG_ACTIVITY_NEW_TASK.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("failed_info", operation);
        context.startActivity(intent);
    }

    /**
     * Shows the failures recorded since the last call and clears them; a TLS set-up failure gets
     * SipTlsFailedDialog.
     */
    public static void showFailureInfo(Activity activity) {
        String message;
        boolean tlsFailed;
        synchronized (failures) {
            // removeIf drops every "sipInitTls" entry, duplicates included, so it never shows up
            // in the text list. tlsFailed is true if at least one was present.
            tlsFailed = failures.removeIf("sipInitTls"::equals);
            // Joins the entries with line breaks, so the list ["a", "b"] becomes "a\nb".
            message = TextUtils.join("\n", failures);
            failures.clear();
        }
        // The TLS set-up has a dialog of its own, which offers to restart the engine.
        if (tlsFailed) {
            new SipTlsFailedDialog(activity)
                    .show(ActivityUtils.findAppCompatActivity(activity).getSupportFragmentManager());
        }
        // The message is empty when nothing was recorded or when the TLS failure was the only
        // entry; in both cases no empty alert is shown.
        if (message.isEmpty()) {
            return;
        }
        new AlertDialog.Builder(activity)
                .setTitle(android.R.string.dialog_alert_title)
                .setMessage(message)
                .setPositiveButton(android.R.string.ok, null)
                .show();
    }
}
