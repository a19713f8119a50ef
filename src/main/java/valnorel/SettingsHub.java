package valnorel;

import android.content.Context;

import java.util.Set;

public class SettingsHub {

	/**
	 * Listener that can be registered with the hub.
	 */
	public interface SettingsListener { }

	public boolean silenced = false;
	public boolean autoRoute = true;

	public Context context;

	/**
	 * Concurrent, so listeners can be added or removed while others iterate. As a set, adding the
	 * same listener twice keeps one entry, and null never enters it.
	 */
	public final Set<SettingsListener> listeners;

	/**
	 * Creates the hub with an empty concurrent set of listeners.
	 * @param context the context kept by the hub
	 */
	public SettingsHub(Context context) {
		this.context = context;
		listeners = ConcurrentSets.newConcurrentSet();
	}

	/**
	 * Adds {@link SettingsListener} to the set of listeners.
	 * @param listener that will be added; ignored if null.
	 */
	public void addListener(SettingsListener listener) {
		if (listener != null) {
			listeners.add(listener);
		}
	}

	/**
	 * Removes {@link SettingsListener} from the set of listeners.
	 * @param listener to be removed; ignored if null.
	 */
	public void removeListener(SettingsListener listener) {
		if (listener != null) {
			listeners.remove(listener);
		}
	}
}
