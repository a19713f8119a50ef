/*
 * Startup step that runs the AppRater prompt checks only when configuration flag 1604 is true and
 * no call is in progress.
 */
package valnorel;

import android.app.Activity;

public class RateDialogTrigger implements ActivityTrigger {
    @Override
    public void trigger(Activity activity) throws TriggerException {
        Call2 currentCall = CallManager.getInstance().getCurrentCall();
        if (ConfigStore.getConfiguration().getBoolean(1604) && currentCall == null) {
            AppRater.checkAndShowPrompts(activity);
        }
    }
}
