/*
 * Holds one process-wide flag behind instance methods. The field is static, so every handler reads
 * and writes the same value, and volatile makes a set on one thread visible to a read on another.
 */
package valnorel;

import com.valnorel.android.phone.ValnorelApp;

/**
 * Hand-off between the app and the system dialer: when the app itself sends a call to the system
 * dialer, the next outgoing-call broadcast must go through unchanged instead of coming back here.
 * The pending bypass holds for one call.
 */
public class NativeDialerHandler {
    public static volatile boolean bypassPending = false;
    public final ValnorelApp app;

    public NativeDialerHandler(ValnorelApp app) {
        this.app = app;
    }

    public boolean isBypassPending() {
        return bypassPending;
    }

    public void setBypassPending(boolean pending) {
        bypassPending = pending;
    }
}
