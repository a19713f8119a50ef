/*
 * Defines a single action to run against an activity; ActivityHandlerFactory chooses which
 * implementation runs.
 */
package valnorel;

import android.app.Activity;

public interface ActivityHandler {

  void handle(Activity activity);

}
