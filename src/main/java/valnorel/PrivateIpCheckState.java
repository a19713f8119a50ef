/*
 * Persists a flag in the default shared preferences meaning a private IP check is waiting.
 * requestPrivateIpCheck sets the flag. runPendingCheck acts only when push is enabled and the flag
 * is set, and it clears the flag before invoking the callback, so each request fires the callback
 * at most once.
 */
package valnorel;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

/**
 * Keeps a pending private ip check request in the shared preferences.
 */

public class PrivateIpCheckState {

    public final SharedPreferences sharedPreferences;
    public final PrivateIpCallback callback;

    public PrivateIpCheckState(Context context, PrivateIpCallback callback) {
        this.sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
        this.callback = callback;
    }

    public void runPendingCheck() {
        if (!shouldRunCheck()) {
            return;
        }
        // Clearing before the callback runs means a callback that requests another check leaves
        // the flag set for the next run instead of having it erased.
        setPendingRequest(false);
        callback.onPendingCheck();
    }

    public final void setPendingRequest(boolean value) {
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putBoolean("HAS_PENDING_REQUEST_FOR_PRIVATE_IP_CHECK", value);
        editor.apply();
    }

    public void requestPrivateIpCheck() {
        setPendingRequest(true);
    }

    public final boolean hasPendingRequest() {
        return sharedPreferences.getBoolean("HAS_PENDING_REQUEST_FOR_PRIVATE_IP_CHECK", false);
    }

    public final boolean shouldRunCheck() {
        return PushPreferences.isPushEnabled() && hasPendingRequest();
    }

    public interface PrivateIpCallback {
        void onPendingCheck();
    }

}
