// Stand-in for Firebase's FirebaseApp (firebase-common): the served Firebase AARs that have the
// API the app uses (firebase-messaging 24.x) need parts that are not served (firebase-installations).
package com.google.firebase;

import android.content.Context;

/** The default app, made once from the application context. */
public class FirebaseApp {
    private static FirebaseApp defaultApp;

    private final Context applicationContext;

    private FirebaseApp(Context applicationContext) {
        this.applicationContext = applicationContext;
    }

    /**
     * This stub always makes the app; the real initializeApp returns null when no Firebase options
     * are found in the app's resources.
     */
    public static synchronized FirebaseApp initializeApp(Context context) {
        if (defaultApp == null) {
            defaultApp = new FirebaseApp(context.getApplicationContext());
        }
        return defaultApp;
    }

    public static synchronized FirebaseApp getInstance() {
        if (defaultApp == null) {
            throw new IllegalStateException("Default FirebaseApp is not initialized in this process.");
        }
        return defaultApp;
    }

    public Context getApplicationContext() {
        return applicationContext;
    }
}
