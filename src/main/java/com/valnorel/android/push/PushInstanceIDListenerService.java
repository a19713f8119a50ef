/*
 * Reacts to a Firebase instance-ID token refresh by starting the registration service, which
 * fetches and stores the new token on its own worker thread.
 */
package com.valnorel.android.push;

import android.content.Intent;

import com.google.firebase.iid.FirebaseInstanceIdService;
import com.valnorel.android.phone.ValnorelApp;

import valnorel.Logger;

public class PushInstanceIDListenerService extends FirebaseInstanceIdService {

	private static final boolean DBG = (ValnorelApp.getMode() >= 1);

	@Override
	public void onTokenRefresh() {
		// The token itself is not passed; the started service reads it again from Firebase.
		Intent intent = new Intent(this, RegistrationIntentService.class);
		startService(intent);

		if (DBG) {
			Logger.w("PushInstanceIDListenerService", "onTokenRefresh()");
		}
	}
}
