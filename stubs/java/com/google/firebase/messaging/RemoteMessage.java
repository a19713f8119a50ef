// Stand-in for Firebase Cloud Messaging's RemoteMessage (see FirebaseApp's stand-in for why).
package com.google.firebase.messaging;

import android.os.Bundle;

import java.util.HashMap;
import java.util.Map;

/**
 * A push message made from a Bundle: the keys "google.sent_time" (long, ms), "google.priority" and
 * "google.original_priority" (PRIORITY_* ints) are read as such; every other entry is message data.
 */
public final class RemoteMessage {
    public static final int PRIORITY_UNKNOWN = 0;
    public static final int PRIORITY_HIGH = 1;
    public static final int PRIORITY_NORMAL = 2;

    public static final String KEY_SENT_TIME = "google.sent_time";
    public static final String KEY_PRIORITY = "google.priority";
    public static final String KEY_ORIGINAL_PRIORITY = "google.original_priority";

    private final Bundle bundle;

    public RemoteMessage(Bundle bundle) {
        this.bundle = bundle == null ? new Bundle() : new Bundle(bundle);
    }

    public Map<String, String> getData() {
        Map<String, String> data = new HashMap<>();
        for (String key : bundle.keySet()) {
            // Only keys starting with google. are left out here; the real getData also drops from,
            // message_type, collapse_key and gcm. keys.
            if (key.startsWith("google.")) {
                continue;
            }
            Object value = bundle.get(key);
            if (value != null) {
                data.put(key, String.valueOf(value));
            }
        }
        return data;
    }

    public long getSentTime() {
        return bundle.getLong(KEY_SENT_TIME, 0L);
    }

    public int getPriority() {
        return bundle.getInt(KEY_PRIORITY, PRIORITY_UNKNOWN);
    }

    public int getOriginalPriority() {
        return bundle.getInt(KEY_ORIGINAL_PRIORITY, PRIORITY_UNKNOWN);
    }
}
