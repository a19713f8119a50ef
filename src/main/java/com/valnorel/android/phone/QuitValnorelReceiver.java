/*
 * Receives broadcasts that start or stop the app's quit sequence and passes each one to the shared
 * QuitValnorelManager.
 */
package com.valnorel.android.phone;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import valnorel.QuitValnorelManager;

/**
 * This is BroadcastReceiver used to start or stop shutting down the app.
 */
public class QuitValnorelReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        QuitValnorelManager quitHelper = QuitValnorelManager.getInstance();

        // The two actions are checked separately: a start action calls startQuitThread with the
        // receiving context, and a stop action calls stop.
        if (action.equals("com.valnorel.android.phone.START_QUIT_VALNOREL")) {
            quitHelper.startQuitThread(context);
        }

        if (action.equals("com.valnorel.android.phone.STOP_QUIT_VALNOREL")) {
            quitHelper.stop();
        }
    }
}
