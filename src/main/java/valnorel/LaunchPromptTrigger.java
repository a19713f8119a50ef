/*
 * Startup step that only passes the activity to PushHelper.retryQueuedPush.
 */
package valnorel;

import android.app.Activity;

public class LaunchPromptTrigger implements ActivityTrigger {
    @Override
    public void trigger(Activity activity) {
        PushHelper.retryQueuedPush(activity);
    }
}
