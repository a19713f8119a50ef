package com.valnorel.android.phone;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import valnorel.ActivityUtils;
import valnorel.LogFlags;
import valnorel.Logger;
import valnorel.PresenceManager;

/*
 * This class is responsible for handling broadcasts from the system regarding events
 * such as screen on, screen off, Do Not Disturb state, e.t.c
 */
public class PresenceEventsReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        if(LogFlags.isDebugLogging()) {
            Logger.log("PresenceEventsReceiver", "onReceive: ");
        }

        // Broadcasts without an action are ignored.
        if (intent == null || intent.getAction() == null)
            return;

        String action = intent.getAction();

        if (action.equals(Intent.ACTION_SCREEN_OFF)) {
            PresenceManager.getInstance().setAway(true);
        }

        if (action.equals(Intent.ACTION_SCREEN_ON)) {
            PresenceManager.getInstance().setAway(false);
        }

        // The new filter value is read directly instead of taken from the intent.
        if (action.equals("android.app.action.INTERRUPTION_FILTER_CHANGED")) {
            PresenceManager.getInstance().setBusy(ActivityUtils.isDoNotDisturbEnabled());
        }
    }
}
