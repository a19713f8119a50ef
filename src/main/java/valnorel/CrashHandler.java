/*
 * Installed as a thread's uncaught-exception handler, this turns a crash into a report stored in
 * app storage. It then starts a background upload, shows an error toast for about three seconds
 * and kills the process. The report is written before the upload begins, so a failed or cut-off
 * upload leaves the file behind. As the sender's listener it only logs the result. If any step
 * throws, the original throwable goes to the previous handler instead.
 */
package valnorel;

import android.content.Context;
import android.media.ToneGenerator;
import android.os.Looper;
import android.util.Log;
import android.widget.Toast;

import androidx.annotation.NonNull;

import com.valnorel.android.zoiperbeta.app.R;

import org.json.JSONObject;

public class CrashHandler implements Thread.UncaughtExceptionHandler, ReportSender.ReportSenderListener {
    public final Context context;
    /**
     * Previous handler; used only when building, storing or sending the report itself throws.
     */
    public final Thread.UncaughtExceptionHandler defaultHandler;

    public CrashHandler(Context context, Thread.UncaughtExceptionHandler defaultHandler) {
        this.context = context;
        this.defaultHandler = defaultHandler;
    }

    /**
     * Matches on the simple class name only, so a class with that name in any package is
     * swallowed.
     */
    public final boolean isIgnoredException(Throwable throwable) {
        return "CannotDeliverBroadcastException".equals(throwable.getClass().getSimpleName());
    }

    @Override
    public void uncaughtException(@NonNull Thread thread, @NonNull Throwable throwable) {
        // Ignored crashes return without calling the previous handler, so nothing here kills the
        // process for them.
        if (isIgnoredException(throwable)) {
            return;
        }

        ToneGenerator beep = ActivityUtils.createCrashTone();

        try {
            ThrowableReportCollector collector = new ThrowableReportCollector(throwable);
            JSONObject reportJson = collector.buildReport(context);

            CrashReport report = new JavaCrashReport(context, reportJson);
            report.store();

            ReportSender sender = new ReportSender(report);
            sender.setListener(this);

            sender.start();
            // The three-second wait gives the sender thread and the toast time to run before the
            // process is killed; nothing joins the sender, so a slower upload is cut off.
            showErrorToastAndWait();

            Log.e("Valnorel", throwable.getMessage(), throwable);

            if (beep != null) {
                beep.release();
            }

            android.os.Process.killProcess(android.os.Process.myPid());
            System.exit(10);
        } catch (Throwable e) {
            if (defaultHandler != null) {
                defaultHandler.uncaughtException(thread, throwable);
            }
        }
    }

    public final void showErrorToastAndWait() {
        new ErrorToast();

        try {
            Thread.sleep(3 * 1000L);
        } catch (InterruptedException e) {
        }
    }

    @Override
    public void onReportSent(String reportFileName) {
        Log.w("ReportUncaughtException", "onReportSend - filename=" + reportFileName);
    }

    @Override
    public void onReportSendFailed(String reportFileName) {
        Log.w("ReportUncaughtException", "onReportSendFailed - filename=" + reportFileName);
    }

    public class ErrorToast implements Runnable {
        public ErrorToast() {
            new Thread(this).start();
        }

        @Override
        public void run() {
            // Toast needs a Looper on the showing thread, so this worker prepares one and then
            // loops; nothing in this class quits the loop.
            Looper.prepare();
            Toast.makeText(context, context.getString(R.string.toast_general_error), Toast.LENGTH_SHORT).show();

            try {
                Looper.loop();
            } catch (RuntimeException ignored) {
            }
        }
    }
}
