/*
 * When config flag 2105 is on, cycles each stored account through AccountManagementReceiver by
 * broadcasting unregister and register intents, or starts PollEventsService if no instance exists
 * yet. An account the config store does not know only gets a register. If unlinkFromManager
 * returns false, the pair is sent at once; otherwise a background thread polls it every 500 ms and
 * sends the pair once it returns false.
 */
package com.valnorel.android.phone;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import java.util.List;

import valnorel.ConfigStore;
import valnorel.Logger;
import valnorel.PhoneUtils;
import valnorel.SipUserAccount;
import valnorel.AccountRecord;
import valnorel.ValnorelDatabase;

/*
 * Re-registers every account when config option 2105 is enabled. If PollEventsService
 * is not running yet, it is started instead.
 */
public class AccountReloadingReceiver extends BroadcastReceiver {

    ValnorelApp app;
    ValnorelDatabase accountManager;
    LocalBroadcastManager broadcastManager;

    /**
     * The singletons are fetched when the receiver is constructed, so ValnorelApp must already
     * have an instance by then.
     */
    public AccountReloadingReceiver() {
        app = ValnorelApp.getInstance();
        accountManager = ValnorelDatabase.getInstance();
        broadcastManager = LocalBroadcastManager.getInstance(app.getApplicationContext());
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (ConfigStore.getConfiguration().getBoolean(2105)) {
            // hasInstance becomes true early in CreateWorker, before startup finishes, so accounts
            // may be reloaded while the service is still initialising.
            if (PollEventsService.hasInstance()) {
                List<AccountRecord> accountRecordList = accountManager.getAccountList();

                for (int counter = 0; counter < accountRecordList.size(); counter++) {
                    final int accountID = accountRecordList.get(counter).getAccountId();
                    final SipUserAccount sipAccount = app.configStore.findByAccountId(accountID);

                    if (sipAccount == null)
                        sendRegisterBroadcast(accountID);
                    else if (!sipAccount.unlinkFromManager(app.configStore)) {
                        sendUnregisterBroadcast(accountID);
                        sendRegisterBroadcast(accountID);
                    } else {
                        // Wait until the account's configuration is no longer valid, then re-register it.
                        new Thread() {
                            @Override
                            public void run() {
                                // Each waiting account gets its own thread; an interrupt is
                                // reported and the loop keeps polling, so the thread ends only
                                // when unlinkFromManager returns false.
                                while (sipAccount.unlinkFromManager(app.configStore)) {
                                    try {
                                        Thread.sleep(500);
                                    } catch (InterruptedException e) {
                                        PhoneUtils.handleException("AccountReloadingReceiver", e);
                                    }
                                }

                                sendUnregisterBroadcast(accountID);
                                sendRegisterBroadcast(accountID);
                            }
                        }.start();
                    }
                }
            } else {
                Logger.log("AccountReloadingReceiver", "start PollEventsService");
                PhoneUtils.startPollEventsService();
            }
        }
    }

    /**
     * Builds an explicit intent for AccountManagementReceiver; no remove_account extra is set, so
     * that receiver reads it as true.
     */
    private void sendUnregisterBroadcast(int id) {
        Intent intent = new Intent(app, AccountManagementReceiver.class);
        intent.putExtra("account_id", id);
        intent.setAction("com.valnorel.android.phone.UNREGISTER_ACCOUNT");
        app.sendBroadcast(intent);
    }

    /**
     * Same explicit target as the unregister intent, differing only in the action.
     */
    private void sendRegisterBroadcast(int id) {
        Intent intent = new Intent(app, AccountManagementReceiver.class);
        intent.putExtra("account_id", id);
        intent.setAction("com.valnorel.android.phone.REGISTER_ACCOUNT");
        app.sendBroadcast(intent);
    }
}
