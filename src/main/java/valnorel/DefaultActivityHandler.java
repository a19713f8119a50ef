/*
 * Handles the activity by starting the login activity through RegistrationHelper, passing true.
 */
package valnorel;

import android.app.Activity;

public class DefaultActivityHandler implements ActivityHandler {

	@Override
	public void handle(Activity activity) {
		RegistrationHelper.startLoginActivity(activity, true);
	}

}
