/*
 * Handles a number handed in under extra_phone_number by opening the account picker with the GSM
 * option shown, then placing the call through the system dialer or through the chosen SIP account.
 * Without the number extra the activity closes at once. Every picker result, including cancel,
 * ends with finish(), so the activity lives only while the choice is made.
 */
package com.valnorel.android.ui;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.Window;

import com.valnorel.android.phone.ValnorelApp;
import com.valnorel.android.ui.accounts.AccountSelectionActivity;
import com.valnorel.android.zoiperbeta.app.R;

import com.valnorel.android.context.ActionBroadcastReceiver;
import valnorel.NativeDialerHandler;
import valnorel.Logger;
import valnorel.SipUserAccount;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

public class DialerIntegrationActivity extends Activity {

	private static final boolean DBG = (ValnorelApp.getMode() >= 1);

	private static final boolean DBG_VERBOSE = (ValnorelApp.getMode() >= 2);

	private String phoneNumber;

	private ValnorelApp app = ValnorelApp.getInstance();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.diler_integration_layout);

		Intent intent = getIntent();
		if (intent.hasExtra("extra_phone_number")) {
			phoneNumber = intent.getStringExtra("extra_phone_number");
		}
		else {
			finish();
			return;
		}

		Intent accountSelectionIntent = new Intent(this, AccountSelectionActivity.class);
		accountSelectionIntent.putExtra("extra_title",
				getString(R.string.diler_integration_calling, phoneNumber));
		accountSelectionIntent.putExtra("extra_show_gsm_account", true);

		// Request code 1 is matched in onActivityResult; any other code there would drop the
		// choice.
		startActivityForResult(accountSelectionIntent, 1);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
		super.onActivityResult(requestCode, resultCode, intent);

		if (requestCode == 1 && resultCode == RESULT_OK) {
			// -1 is used when the picker gave no selected_account and is then looked up like any
			// other id.
			int selectedAccountId = intent.getIntExtra("selected_account", -1);
			// -2 stands for the GSM account: hand the call over to the system dialer
			if (selectedAccountId == -2) {
				// Uri.encode escapes characters such as '+' and spaces, so "+1 555" becomes
				// "tel:%2B1%20555".
				Uri number = Uri.parse("tel:" + Uri.encode(phoneNumber));
				Intent dialIntent = new Intent(Intent.ACTION_CALL, number);
				dialIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				// The bypass flag is set before the ACTION_CALL intent is started.
				new NativeDialerHandler(ValnorelApp.getInstance()).setBypassPending(true);
				startActivity(dialIntent);
			} else {
				SipUserAccount currentAccount = app.configStore.findByAccountId(selectedAccountId);
				// If no account matches the id, nothing is dialed and the activity still finishes
				// below.
				if (currentAccount != null) {
					if (DBG_VERBOSE) {
						Logger.w("DialerIntegrationActivity", "onActivityResult, getCallIntent() - " + phoneNumber);
					}
					Intent newCallIntent = ActionBroadcastReceiver.getCallIntent(this, phoneNumber, "A Dial Event", "A Dial from Dialer Integration");
					// Carries the chosen account's current user id with the call broadcast.
					newCallIntent.putExtra("EXTRA_USER_ID", currentAccount.getCurrentUserId());
					// Sent through LocalBroadcastManager, so only receivers registered in this
					// process get it.
					LocalBroadcastManager.getInstance(this).sendBroadcast(newCallIntent);
				}
			}
		}
		finish();
	}
}
