/*
 * Clears push accounts first, then lets the parent apply the push settings and restart the
 * poll-events service, all on the background thread before any broadcast-driven completion.
 */
package valnorel;

import android.content.Context;

import com.valnorel.android.phone.ValnorelApp;

public class ResetRestartTask extends ConfigRestartTask {

    public ResetRestartTask(Context context, RestartCallback callback, boolean keepSessions, boolean forceRestart) {
        super(context, callback, keepSessions, forceRestart);
    }

    @Override
    public Void doInBackground(Void... params) {
        ValnorelApp valnorelApp = ValnorelApp.getInstance();

        valnorelApp.getPushManager().cleanupPushAccounts();
        return super.doInBackground(params);
    }
}
