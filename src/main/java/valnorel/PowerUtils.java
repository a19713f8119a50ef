/*
 * Answers whether the system exempts this app's package from battery optimizations, reading the
 * PowerManager from the given context on each call.
 */
package valnorel;

import android.content.Context;
import android.os.PowerManager;

/**
 * Battery optimization state of the app.
 */
public class PowerUtils {

    /**
     * True when the app is exempt from battery optimizations. Without the PowerManager service the
     * app counts as not exempt.
     */
    public static boolean isIgnoringBatteryOptimizations(Context context) {
        PowerManager powerManager = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
        return powerManager != null && powerManager.isIgnoringBatteryOptimizations(context.getPackageName());
    }
}
