/*
 * Keeps a set of warning types marked suppressed, and decides which permission prompts are needed,
 * mostly by whether push is fully enabled. initialize() fills the set once from every WarningType
 * whose isEnabled() is true. suppress() and unsuppress() change the set afterwards.
 */
package valnorel;

import android.app.Activity;
import android.content.Context;
import android.os.Build;

import com.valnorel.android.phone.ValnorelApp;

import java.util.Collections;
import java.util.EnumSet;
import java.util.Set;
import java.util.concurrent.TimeUnit;

public class RestrictionPolicy {
    /**
     * The EnumSet is wrapped so that single adds, removes and lookups from different threads are
     * synchronized.
     */
    public static Set<WarningType> suppressed = Collections.synchronizedSet(EnumSet.noneOf(WarningType.class));
    public static boolean initialized = false;

    public static void initialize() {
        // Later calls return at once, so types removed by unsuppress are not added back.
        if (initialized) {
            return;
        }
        for (WarningType warningType : WarningType.values()) {
            if (warningType.isEnabled()) {
                suppressed.add(warningType);
            }
        }
        initialized = true;
    }

    public static boolean hasNoSuppressed() {
        return suppressed.isEmpty();
    }

    public static boolean isSuppressed(WarningType type) {
        return suppressed.contains(type);
    }

    public static void unsuppress(WarningType type) {
        suppressed.remove(type);
    }

    public static boolean needsOverlayPermission(Context context) {
        return !PushHelper.isPushFullyEnabled(context) || FeatureFlags2.isRunInBackgroundEnabled();
    }

    public static boolean needsNotificationPermission(Context context) {
        // Huawei devices on API 26 (Android 8.0) or later always need the notification permission,
        // even when push is fully enabled.
        return !PushHelper.isPushFullyEnabled(context) || (DeviceInfo2.isHuawei() && Build.VERSION.SDK_INT >= 26);
    }

    public static boolean needsBatteryExemption(Context context) {
        return !PushHelper.isPushFullyEnabled(context);
    }

    public static boolean needsAnyPermission(Context context) {
        // The checks short-circuit, so evaluation stops at the first one that returns true.
        return needsOverlayPermission(context)
                || needsNotificationPermission(context)
                || needsBatteryExemption(context)
                || needsChannelSetup(context);
    }

    public static boolean needsChannelSetup(Context context) {
        return Build.VERSION.SDK_INT >= 26 && IncomingChannelCheck.needsChannelWarning(context);
    }

    public static void suppress(WarningType type) {
        suppressed.add(type);
    }

    public static boolean shouldPromptAfterTwoHours(Activity activity) {
        if (PushHelper.isPushFullyEnabled(activity)) {
            return false;
        }
        long now = System.currentTimeMillis();
        long startTime = ((ValnorelApp) activity.getApplication()).getStartTime();
        // toHours truncates toward zero: 1 h 59 min gives 1 and returns false, while 2 h gives 2
        // and returns true.
        return TimeUnit.MILLISECONDS.toHours(now - startTime) >= 2L;
    }
}
