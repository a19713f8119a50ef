/*
 * check works as a precondition call: it returns quietly on API 26 or later and otherwise throws,
 * naming the running SDK level in the message.
 */
package valnorel;

import android.os.Build;

/**
 * Guards code that uses notification channels, which exist from Android 8.0 (API 26).
 */
public final class VersionGate
{
    private VersionGate()
    {
    }

    /**
     * Throws IllegalStateException when run below API 26.
     */
    public static void check()
    {
        if (AndroidVersions.sdkVersion < Build.VERSION_CODES.O) {
            throw new IllegalStateException("Notification channels need API 26, running on " + AndroidVersions.sdkVersion);
        }
    }
}
