/*
 * Uploads one report on its own thread, which is created in the constructor and started by
 * start(); Thread allows start() only once. A successful send deletes the stored file and tells
 * the listener. A failed send keeps the file and reports the failure. An oversized report is
 * deleted with no listener call.
 */
package valnorel;

import android.util.Log;

public class ReportSender implements Runnable {
    public final Thread thread;
    public final CrashReport report;
    /**
     * Set it before start() so the new thread sees it; it may stay null.
     */
    public ReportSenderListener listener;

    public ReportSender(CrashReport report) {
        Log.i("ReportSender", "ReportSender");

        this.report = report;

        thread = new Thread(this);
    }

    public void setListener(ReportSenderListener listener) {
        this.listener = listener;
    }

    @Override
    public void run() {
        Log.i("ReportSender", "run");

        try {
            if (report.send()) {
                Log.i("ReportSender", "run - report was sent");

                report.delete();
                // Read once into a local so the null check and the call use the same listener.
                ReportSenderListener listener = this.listener;
                if (listener != null) {
                    listener.onReportSent(report.getFilename());
                }

            } else {
                Log.w("ReportSender", "run - report has failed to be sent");
                Log.w("ReportSender", "run - report.getFilename()=" + report.getFilename());
                ReportSenderListener listener = this.listener;
                if (listener != null) {
                    listener.onReportSendFailed(report.getFilename());
                }
            }

        } catch (ReportTooLargeException reportTooLargeException) {
            Log.w("ReportSender", "Report is too large", reportTooLargeException);
            report.delete();
        }
    }

    public void start() {
        thread.start();
    }

    public interface ReportSenderListener {
        void onReportSent(String reportFileName);

        void onReportSendFailed(String reportFileName);
    }
}
