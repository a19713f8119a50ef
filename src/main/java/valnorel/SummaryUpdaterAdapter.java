/*
 * Holds one summary listener and a flag. onUpdate sets the flag, calls the listener and clears the
 * flag, so any update fired by that call itself returns at once.
 */
package valnorel;

import com.valnorel.android.preferences.api.PreferenceSummary;

/**
 * The change listener that the preference wrappers install on themselves: each update re-derives
 * the preference's summary. Re-deriving sets the summary, which notifies the preference again, so
 * an update that arrives while one is running is not passed on.
 */
public class SummaryUpdaterAdapter implements Refreshable {

    public final PreferenceSummary.SummaryListener listener;
    /**
     * Plain field with no locking, so it only guards re-entry on the same thread.
     */
    public boolean updating = false;

    public SummaryUpdaterAdapter(PreferenceSummary.SummaryListener listener) {
        this.listener = listener;
    }

    @Override
    public void onUpdate() {
        if (updating) {
            return;
        }
        updating = true;
        try {
            listener.onSummaryChanged();
        } finally {
            // Cleared in finally, so a listener that throws does not block every later update.
            updating = false;
        }
    }
}
