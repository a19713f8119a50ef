/*
 * Lets a component show a presence id in a status TextView.
 */
package valnorel;

import android.widget.TextView;

public interface PresenceView {
	public void setPresence(String presenceId, TextView statusTextView);
	public TextView getStatusView();

}
