/*
 * Crash-report screen offering to email logs, with two modes picked by whether the launching
 * intent has an "is_native_crash" extra. In native mode, Send attaches every plain file in the log
 * directory, then shows a dialog that deletes those files and finishes the activity. Cancel
 * deletes them at once. In the other mode, Send attaches only the debug log file and both buttons
 * pass the intent's "exception" extra to PhoneUtils before finishing. logManager must be set in
 * onCreate before either button is used.
 */
package com.valnorel.android.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.TextView;

import com.valnorel.android.phone.ValnorelApp;
import com.valnorel.android.zoiperbeta.app.R;

import java.io.File;
import java.util.ArrayList;

import valnorel.ActivityUtils;
import valnorel.StoragePaths;
import valnorel.StoragePathsFactory;
import valnorel.ConfigStore;
import valnorel.DebugLogConfig;
import valnorel.PhoneUtils;
import valnorel.ContactServices;

public class ValnorelCrashActivity extends Activity {
    /**
     * Supplies versionName for the mail subject.
     */
    private ValnorelApp app = ValnorelApp.getInstance();
    /**
     * Its g4() value fills the library-revision line of the mail subject.
     */
    private ContactServices buildInfo;
    /**
     * Assigned in onCreate and read by both click handlers for the log directory and debug log
     * path.
     */
    private StoragePaths logManager;

    public ValnorelCrashActivity() {
        this.buildInfo = ContactServices.getInstance();
    }

    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        this.setContentView(R.layout.valnorel_crash_dialog_laout);
        final TextView viewById = (TextView) this.findViewById(androidx.preference.R.id.message);
        final Intent intent = this.getIntent();
        // Only the presence of the extra counts, not its value.
        final boolean b = intent.hasExtra("is_native_crash");
        this.logManager = StoragePathsFactory.createStoragePaths();
        viewById.setText((CharSequence) this.getString(R.string.send_debug_mail_dialog_msg));
        final Button button = (Button) this.findViewById(R.id.saveButton);
        button.setText((CharSequence) this.getString(R.string.send_mail));
        button.setOnClickListener((View.OnClickListener) new View.OnClickListener() {
            public void onClick(final View view) {
                if (b) {
                    final ArrayList<Uri> logFiles = collectLogFiles(new File(logManager.getLogDir()));
                    sendCrashMail(logFiles);
                    // The activity is not finished here; it stays open until the clear-logs dialog
                    // is confirmed.
                    confirmClearLogs(logManager.getLogDir());
                    return;
                }
                final ArrayList<Uri> list = new ArrayList<Uri>();
                list.add(Uri.fromFile(new File(new DebugLogConfig(logManager).getLogPath())));
                sendCrashMail(list);
                logCrashIntent(ValnorelCrashActivity.this.getIntent());
                ValnorelCrashActivity.this.finish();
            }
        });
        final Button button2 = (Button) this.findViewById(R.id.cancelButton);
        button2.setText((CharSequence) this.getString(R.string.button_cancel));
        button2.setOnClickListener((View.OnClickListener) new View.OnClickListener() {
            public void onClick(final View view) {
                if (b) {
                    clearDirectory(logManager.getLogDir());
                } else {
                    logCrashIntent(ValnorelCrashActivity.this.getIntent());
                }
                ValnorelCrashActivity.this.finish();
            }
        });
    }

    protected void onResume() {
        super.onResume();
        ((InputMethodManager) this.getApplicationContext().getSystemService("input_method")).hideSoftInputFromWindow(this.getWindow().getDecorView().getWindowToken(), 2);
    }

    private void sendCrashMail(final ArrayList<Uri> list) {
        // The recipient address is read from the configuration store.
        final String string = ConfigStore.getConfiguration().getString(1310);
        final Intent intent = new Intent("android.intent.action.SEND_MULTIPLE");
        intent.setType("plain/text");
        intent.putExtra("android.intent.extra.EMAIL", new String[]{string});
        // The subject has several lines; the manufacturer, brand, model and Android version lines
        // are all joined into the single format argument of the library-revision string.
        intent.putExtra("android.intent.extra.SUBJECT", (CharSequence) "Softphone for Android crash report\n" + this.getString(R.string.about_title, new Object[]{this.getString(R.string.application_name), this.app.versionName}) + "\n" + this.getString(R.string.about_label_library_revision, new Object[]{this.buildInfo.g4() + "\n" + this.getString(R.string.about_label_manufacturer, new Object[]{Build.MANUFACTURER}) + "\n" + this.getString(R.string.about_label_brand, new Object[]{Build.BRAND}) + "\n" + this.getString(R.string.about_label_model, new Object[]{Build.MODEL}) + "\n" + this.getString(R.string.sent_mail_android_version, new Object[]{Build.VERSION.RELEASE})}));
        intent.putExtra("android.intent.extra.TEXT", (CharSequence) "Steps to reproduce the error:\n");
        intent.putParcelableArrayListExtra("android.intent.extra.STREAM", list);
        // 268435456 is FLAG_ACTIVITY_NEW_TASK (0x10000000).
        intent.addFlags(268435456);
        ActivityUtils.startActivityOrToast((Activity) this, intent, R.string.no_activity_to_handle_msg);
    }

    /**
     * Lists only the directory's direct entries and skips subdirectories, so nested files are
     * never attached. It returns an empty list when the directory is missing or unreadable.
     */
    private ArrayList<Uri> collectLogFiles(final File file) {
        final ArrayList<Uri> list = new ArrayList<>();
        File[] listFiles = file.listFiles();
        // The log directory may be missing or unreadable
        if (listFiles == null) {
            return list;
        }
        for (int length = listFiles.length, i = 0; i < length; ++i) {
            final File file2 = listFiles[i];
            if (!file2.isDirectory()) {
                list.add(Uri.fromFile(file2));
            }
        }
        return list;
    }

    /**
     * The dialog cannot be cancelled and has a single Yes button, so the user can only leave by
     * clearing the logs.
     */
    private void confirmClearLogs(final String s) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage((CharSequence) this.getString(R.string.clear_devug_log_msg));
        builder.setCancelable(false);
        builder.setNeutralButton((CharSequence) this.getString(R.string.yes), (di, i) -> onClearConfirmed(s, di, i));
        Dialog dialog = builder.create();
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.show();
    }

    /**
     * Clears the logs, closes the dialog, then ends the activity.
     */
    private void onClearConfirmed(String dPath, DialogInterface di, int i) {
        clearDirectory(dPath);
        di.dismiss();
        finish();
    }

    /**
     * Deletes only direct children, ignoring each delete result; a subdirectory that still holds
     * files stays, since File.delete fails on it. A path that is not a directory is left alone.
     */
    private void clearDirectory(final String pathname) {
        final File file = new File(pathname);
        if (file.isDirectory()) {
            final String[] list = file.list();
            for (int i = 0; i < list.length; ++i) {
                new File(pathname, list[i]).delete();
            }
        }
    }


    /**
     * Casts the serialized "exception" extra to Exception and reports it under this activity's
     * tag.
     */
    private void logCrashIntent(final Intent intent) {
        PhoneUtils.handleException("ValnorelCrashActivity", (Exception) intent.getExtras().getSerializable("exception"));
    }
}
