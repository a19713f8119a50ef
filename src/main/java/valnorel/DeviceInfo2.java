/*
 * Static device checks: two system features, plus the manufacturer and model from Build,
 * normalised with the English locale so the result does not depend on the device language.
 */
package valnorel;

import android.content.Context;
import android.os.Build;

import java.util.Locale;

public final class DeviceInfo2 {
    public static boolean hasArcFeature(Context context) {
        return context.getPackageManager().hasSystemFeature("org.chromium.arc")
                || context.getPackageManager().hasSystemFeature("org.chromium.arc.device_management");
    }

    public static String getManufacturer() {
        return Build.MANUFACTURER.toLowerCase(Locale.ENGLISH);
    }

    public static String getModel() {
        return Build.MODEL.toUpperCase(Locale.ENGLISH);
    }

    public static boolean isSamsung() {
        // Matches one fixed manufacturer name, ignoring case.
        return getManufacturer().equalsIgnoreCase("samsung");
    }

    public static boolean isHuawei() {
        return getManufacturer().equalsIgnoreCase("huawei");
    }
}
