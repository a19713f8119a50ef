// Stand-in for Firebase Cloud Messaging's FirebaseMessaging (see FirebaseApp's stand-in for why).
package com.google.firebase.messaging;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import com.google.firebase.FirebaseApp;

import java.io.IOException;

/**
 * The registration token comes from the messaging server, which can't be reached here: until a
 * token is set (setToken, for tests), getToken's task fails.
 */
public class FirebaseMessaging {
    private static FirebaseMessaging instance;

    private String token;

    public static synchronized FirebaseMessaging getInstance() {
        // Fails like the real one when the default app was never initialized.
        FirebaseApp.getInstance();
        if (instance == null) {
            instance = new FirebaseMessaging();
        }
        return instance;
    }

    public synchronized Task<String> getToken() {
        if (token == null) {
            return Tasks.forException(new IOException("SERVICE_NOT_AVAILABLE"));
        }
        return Tasks.forResult(token);
    }

    public synchronized void setToken(String token) {
        this.token = token;
    }
}
