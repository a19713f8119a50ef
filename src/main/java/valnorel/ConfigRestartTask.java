package valnorel;

import android.content.Context;

import com.valnorel.android.phone.ValnorelApp;

/**
 * Hands the restart options to the push manager before the base restart runs.
 */
public class ConfigRestartTask extends RestartPollEventsTask {

    public boolean keepSessions;
    public boolean forceRestart;

    public ConfigRestartTask(Context context, RestartCallback callback, boolean keepSessions, boolean forceRestart) {
        super(context, callback);
        this.keepSessions = keepSessions;
        this.forceRestart = forceRestart;
    }

    @Override
    public Void doInBackground(Void... params) {
        ValnorelApp valnorelApp = ValnorelApp.getInstance();
        valnorelApp.getPushManager().setForceRestart(forceRestart);
        valnorelApp.getPushManager().setKeepSessions(keepSessions);
        return super.doInBackground(params);
    }
}
