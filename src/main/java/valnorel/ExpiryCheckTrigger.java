/*
 * Acts only while tracking is enabled: if configuration flag 1801 is on, it shows the expire
 * dialog, built with true when expired. Expiry throws TriggerException before tracking is cleared,
 * so later triggers are skipped and the check repeats on the next run.
 */
package valnorel;

import android.app.Activity;
import android.text.format.Time;

import com.valnorel.android.phone.ValnorelApp;

public class ExpiryCheckTrigger implements ActivityTrigger {

	@Override
	public void trigger(Activity activity) throws TriggerException {
		boolean dialog = ConfigStore.getConfiguration().getBoolean(1801);
		ValnorelApp app = ValnorelApp.getInstance();

		if (app.isTrackingEnabled()) {
			if (dialog) {
				if (isExpired(activity)) {
					new ValnorelExpireDialog(activity, true).show();
					throw new TriggerException();
				} else {
					new ValnorelExpireDialog(activity, false).show();
				}
			}

			app.setTrackingEnabled(false);
		}
	}

	public final boolean isExpired(Activity activity) {
		Time time = new Time();
		time.setToNow();

		// Stripping the dashes from the date yields an eight-digit year-month-day number, so the
		// value under key 1802 must be numeric in the same form.
		String now = time.format3339(true).replaceAll("-", "");
		String expire = ConfigStore.getConfiguration().getString(1802);

		if (Integer.valueOf(now) > Integer.valueOf(expire)) {
			return true;
		}

		return false;
	}
}
