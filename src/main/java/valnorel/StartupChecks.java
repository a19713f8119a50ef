package valnorel;

import android.app.Activity;

import java.util.ArrayList;

/**
 * The triggers run in the order they are added; the expiry check comes first, so an expired build
 * stops every later check.
 */
public class StartupChecks extends CompositeTrigger {
	public StartupChecks() {
		triggers = new ArrayList<ActivityTrigger>(6);
        triggers.add(new ExpiryCheckTrigger());
        triggers.add(new DefaultCountryPicker());
        triggers.add(new RateDialogTrigger());
        triggers.add(new IncomingChannelCheck());
		triggers.add((Activity activity) -> {
            runFinalCheck(activity);
        });
	}

	public static void runFinalCheck(Activity activity) throws TriggerException {
		// As the last startup step, registers or drops the presence event receiver to match the
		// saved own status.
		PresenceManager.getInstance().updatePresenceReceiver();
	}
}
