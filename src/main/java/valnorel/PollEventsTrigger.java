/*
 * Calls AccountManager.initializeOnce() only while PollEventsService reports that it is running;
 * otherwise it does nothing.
 */
package valnorel;

import android.app.Activity;

import com.valnorel.android.phone.PollEventsService;

public class PollEventsTrigger implements ActivityTrigger {

  @Override
  public void trigger(Activity activity) throws TriggerException {
    AccountManager accountManager = AccountManager.getInstance();
    if (PollEventsService.isRunning()) {
      accountManager.initializeOnce();
    }
  }

}
