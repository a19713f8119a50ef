package com.valnorel.android.phone;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class ConnectivityReceiver extends BroadcastReceiver {

	/**
	 * Taken once when the receiver is created, so ValnorelApp must already exist by then.
	 */
	private ValnorelApp app = ValnorelApp.getInstance();

	@Override
	public void onReceive(Context context, Intent intent) {
		// A connectivity broadcast makes the connectivity monitor re-read the active network.
		app.connectivityMonitor.onNetworkChange();
	}
}
