/*
 * Receives Firebase Cloud Messaging messages and, whatever their payload, passes only the
 * application context to the push handler, logging each arrival when debug mode is on.
 */
package com.valnorel.android.push;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.valnorel.android.phone.ValnorelApp;

import valnorel.PushMessageHandler;
import valnorel.Logger;

public class PushFirebaseListenerService extends FirebaseMessagingService {

	/**
	 * Read once when the class loads, so later mode changes do not switch this logging.
	 */
	private static final boolean DBG = (ValnorelApp.getMode() >= 1);

	@Override
	public void onMessageReceived(RemoteMessage message) {
		if (DBG) {
			Logger.w("PushFirebaseListenerService", "onMessageReceived");
		}

		PushMessageHandler.onPushReceived(getApplicationContext());
	}
}
