/*
 * Crash report whose stored content is posted as log text through postReportLog. The service is
 * injected from the session manager right after CrashReport's constructor runs.
 */
package valnorel;

import android.content.Context;

import com.valnorel.android.phone.ValnorelApp;

import javax.inject.Inject;

import org.json.JSONObject;

public class LogReport extends CrashReport {

    @Inject
    public ReportService restApi;

    public LogReport(Context context, JSONObject jsonObject) throws ReportException {
        super(context, jsonObject);
        ValnorelApp.getInstance().getSessionManager().inject(this);
    }

    @Override
    public boolean send() throws ReportTooLargeException {

        String strContent = readContent();

        // A null read means there is no content, and that is reported as false.
        if (strContent == null) return false;

        return executeSend(restApi.postReportLog(strContent));
    }

    @Override
    public String getFileSuffix() {
        return ReportType.LOG.toString();
    }

}
