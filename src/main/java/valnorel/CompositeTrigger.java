/*
 * Runs each trigger in list order. The first TriggerException ends the loop, so later triggers are
 * skipped and the exception is not passed on.
 */
package valnorel;

import android.app.Activity;

import java.util.List;

public abstract class CompositeTrigger implements ActivityTrigger {
	public List<ActivityTrigger> triggers;

	@Override
	public void trigger(Activity activity) {
		try {
			for (ActivityTrigger trigger : triggers) {
				trigger.trigger(activity);
			}
		} catch (TriggerException e) {
			// a trigger stopped the remaining checks
		}
	}
}
