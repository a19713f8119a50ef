/*
 * Exposes the WindowInfoTracker companion's methods as static Java methods. getOrCreate returns a
 * tracker for the given context. overrideDecorator and reset are restricted to the library group;
 * they set or clear the decorator that the companion applies to trackers from getOrCreate.
 */
package valnorel;

import android.content.Context;

import androidx.annotation.RestrictTo;
import androidx.window.layout.WindowInfoTracker;
import androidx.window.layout.WindowInfoTrackerDecorator;

import kotlin.jvm.JvmName;
import kotlin.jvm.JvmStatic;

public final class WindowInfoTrackerHelper {
    static {
        WindowInfoTracker.Companion companion = WindowInfoTracker.Companion;
    }

    @JvmStatic
    @JvmName(name = "getOrCreate")
    public static WindowInfoTracker getOrCreate(Context context) {
        return WindowInfoTracker.Companion.getOrCreate(context);
    }

    /**
     * The decorator applies to trackers that getOrCreate returns afterwards, until reset clears
     * it.
     */
    @JvmStatic
    @RestrictTo({RestrictTo.Scope.LIBRARY_GROUP})
    public static void overrideDecorator(WindowInfoTrackerDecorator windowInfoTrackerDecorator) {
        WindowInfoTracker.Companion.overrideDecorator(windowInfoTrackerDecorator);
    }

    @JvmStatic
    @RestrictTo({RestrictTo.Scope.LIBRARY_GROUP})
    public static void reset() {
        WindowInfoTracker.Companion.reset();
    }
}
