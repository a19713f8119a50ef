package valnorel;

import android.app.Activity;

import com.valnorel.android.phone.ValnorelApp;

public class ValnorelAppTrigger implements ActivityTrigger {

	@Override
	public void trigger(Activity activity) {
		// Runs the app's pending task queue.
		ValnorelApp.getInstance().taskRunner.runTasks();
	}
}
