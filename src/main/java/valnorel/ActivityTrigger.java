/*
 * A startup step run on an activity. TriggerException stops the later steps.
 */
package valnorel;

import android.app.Activity;

public interface ActivityTrigger {
	public void trigger(Activity activity) throws TriggerException;
}
