/*
 * Disconnects the activator on any broadcast it receives, but only while PollEventsService reports
 * that it is running.
 */
package com.valnorel.android.cert

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import com.valnorel.android.phone.PollEventsService
import valnorel.ActivationManager

class CertReceiver : BroadcastReceiver() {

    override fun onReceive(context: Context?, intent: Intent?) {

        if (PollEventsService.isRunning()) {
            ActivationManager.getActivator().disconnect()
        }
    }
}
