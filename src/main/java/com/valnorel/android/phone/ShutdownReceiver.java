/*
 * On any broadcast it receives, exits the app through PhoneUtils, but only when PhoneUtils reports
 * the app as running.
 */
package com.valnorel.android.phone;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import valnorel.PhoneUtils;

public class ShutdownReceiver
extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        if (PhoneUtils.isValnorelRunning()) {
            PhoneUtils.exitApp();
        }
    }
}
