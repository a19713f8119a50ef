/*
 * Lists four warning kinds, each with an enabled flag; only INCOMING_SCREEN_MISSING is set false.
 * allTypes returns a new array of all four in declaration order.
 */
package valnorel;

public enum WarningType {
	HIGH_BATTERY_USE(true),
	UNRELIABLE_INCOMING_CALLS(true),
	PUSH_NOTIFICATIONS(true),
	INCOMING_SCREEN_MISSING(false);

	public final boolean enabled;

	WarningType(boolean active) {
		this.enabled = active;
	}

	public static WarningType[] allTypes() {
		return new WarningType[] {HIGH_BATTERY_USE, UNRELIABLE_INCOMING_CALLS, PUSH_NOTIFICATIONS, INCOMING_SCREEN_MISSING};
	}

	public boolean isEnabled() {
		return enabled;
	}
}
