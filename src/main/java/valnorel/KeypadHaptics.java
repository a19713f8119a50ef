/*
 * Holds a vibrator and two flags set by init. vibrate checks all three before buzzing for
 * VIBRATE_DURATION_MS.
 */
package valnorel;

import android.content.Context;
import android.os.Vibrator;
import android.provider.Settings;

/**
 * The short vibration of a dialpad key press. It follows the system's "vibrate on touch"
 * setting, read when the keypad is set up.
 */
public class KeypadHaptics {

    /** Length of one key vibration, in milliseconds. */
    public static final long VIBRATE_DURATION_MS = 20;

    public Vibrator vibrator;
    public boolean enabled;
    public boolean systemSettingEnabled;

    /**
     * @param enabled whether the keypad may vibrate at all
     */
    public void init(Context context, boolean enabled) {
        this.enabled = enabled;
        if (enabled) {
            vibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
            // A missing setting reads as 0, so the keypad vibrates only if the system setting
            // exists and is nonzero. Later changes to the setting take effect only after init runs
            // again.
            systemSettingEnabled = Settings.System.getInt(context.getContentResolver(),
                    Settings.System.HAPTIC_FEEDBACK_ENABLED, 0) != 0;
        }
    }

    public void vibrate() {
        // Before init, or after init with enabled false, this returns without vibrating, because
        // enabled is false or vibrator is null.
        if (!enabled || !systemSettingEnabled || vibrator == null) {
            return;
        }
        vibrator.vibrate(VIBRATE_DURATION_MS);
    }
}
