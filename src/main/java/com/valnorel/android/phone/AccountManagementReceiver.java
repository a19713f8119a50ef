/*
 * Turns an explicit register or unregister broadcast into a call on the native core for one stored
 * account. The account id comes from the account_id extra, where -1 means absent, and the account
 * must exist in the database with an id other than -1. Registration failures are reported, not
 * rethrown.
 */
package com.valnorel.android.phone;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import valnorel.PhoneUtils;
import valnorel.RegistrationException;
import valnorel.ValnorelDatabase;
import valnorel.AccountRecord;

public class AccountManagementReceiver
extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        if (action == null) {
            return;
        }
        ValnorelApp valnorelApp = ValnorelApp.getInstance();
        ValnorelDatabase valnorelDatabase = ValnorelDatabase.getInstance();
        int n = intent.getIntExtra("account_id", -1);
        // Defaults to true, so an unregister intent without this extra, such as the ones
        // AccountReloadingReceiver builds, passes true as the third argument of disconnectAccount.
        boolean bl = intent.getBooleanExtra("remove_account", true);
        if (n != -1) {
            AccountRecord accountRecord = valnorelDatabase.getAccount(n);
            if (accountRecord != null) {
                if (accountRecord.getAccountId() != -1) {
                    if (action.equals("com.valnorel.android.phone.REGISTER_ACCOUNT")) {
                        try {
                            valnorelApp.nativeCore.connectAccount(accountRecord);
                        }
                        catch (RegistrationException registrationException) {
                            PhoneUtils.handleException("AccountManagementReceiver", registrationException);
                        }
                    }
                    if (action.equals("com.valnorel.android.phone.UNREGISTER_ACCOUNT")) {
                        valnorelApp.nativeCore.disconnectAccount(accountRecord, true, bl, false);
                    }
                }
            }
        }
    }
}
