/*
 * Handles the activity by calling RegistrationHelper.openAccountHelp with it.
 */
package valnorel;

import android.app.Activity;

public class AlternateActivityHandler implements ActivityHandler {

  @Override
  public void handle(Activity activity) {
    RegistrationHelper.openAccountHelp(activity);
  }

}
