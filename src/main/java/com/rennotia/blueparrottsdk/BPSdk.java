/*
 * Static entry point that hands out the headset object and holds a process-wide analytics flag,
 * which stays false until setSendAnalytics changes it.
 */
package com.rennotia.blueparrottsdk;

import android.content.Context;
import android.util.Log;

public class BPSdk {
    private static boolean sendAnalytics;

    public static final BPHeadset getBPHeadset(Context context) {
        // There is no space after "BP SDK", so the version number directly follows it in the log
        // line.
        Log.d("BPSdk", "BP SDK" + version() + " in use");
        return BPHeadsetImpl.getInstance(context.getApplicationContext());
    }

    public static final boolean getSendAnalytics() {
        return sendAnalytics;
    }

    public static final void setSendAnalytics(boolean value) {
        sendAnalytics = value;
    }

    public static final String version() {
        return "4.6.00";
    }
}
