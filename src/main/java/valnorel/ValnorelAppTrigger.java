package valnorel;

import android.app.Activity;

import com.valnorel.android.phone.ValnorelApp;

public class ValnorelAppTrigger implements ActivityTrigger {

	@Override
	public void trigger(Activity activity) {
		// Registers the app's receivers again after setActive(false) dropped them; a no-op while
		// they are registered.
		ValnorelApp.getInstance().startupTasks.register();
	}
}
