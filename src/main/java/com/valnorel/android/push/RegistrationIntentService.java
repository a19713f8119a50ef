/*
 * Fetches the current Firebase instance-ID token on the IntentService worker thread and records it
 * in the app's push parameters, together with the type "android" and the package name as client
 * ID. A null token leaves the parameters untouched.
 */
package com.valnorel.android.push;

import android.app.IntentService;
import android.content.Intent;

import com.google.firebase.iid.FirebaseInstanceId;
import com.valnorel.android.phone.ValnorelApp;

import valnorel.Logger;

public class RegistrationIntentService extends IntentService {

	private static final boolean DBG = (ValnorelApp.getMode() >= 1);

	public RegistrationIntentService() {
		super("RegistrationIntentService");
	}

	@Override
	protected void onHandleIntent(Intent intent) {
		try {
			String token = FirebaseInstanceId.getInstance().getToken();

			if (DBG) {
				// Only whether the token is null is logged, never its value.
				Logger.w("RegistrationIntentService", "token - " + (token != null ? "<hidden>" : "null"));
			}

			storeToken(token);
		} catch (Exception e) {
			// A failed fetch stores nothing; it is logged only in debug mode.
			if (DBG) {
				Logger.w("RegistrationIntentService", "Failed to complete token refresh e=" + e);
			}
		}
	}

	private void storeToken(String token) {
		if (token != null) {
			ValnorelApp app = ValnorelApp.getInstance();
			try {
				app.getPushParameters().put("pn-uri", token);
				app.getPushParameters().put("pn-type", "android");
				app.getPushParameters().put("pn-cid", getApplication().getPackageName());
			} catch (Exception e) {
				// Entries written before the throw stay in place beside this one.
				app.getPushParameters().put("Error", "Error generating push token");
			}
		}
	}
}
