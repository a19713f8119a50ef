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
        // forceRestart carries the push switch (push on or off for every eligible account) and
        // keepSessions the proxy-protocols choice (SIP registration kept alongside push).
        valnorelApp.getPushManager().setPushEnabledForAll(forceRestart);
        valnorelApp.getPushManager().setPushForAllProtoSip(keepSessions);
        return super.doInBackground(params);
    }
}
