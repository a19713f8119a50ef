/*
 * Broadcast receiver that turns a new-message intent into a per-account record and forwards it to
 * the shared manager. Only intents with the one custom action are handled. Their extras carry a
 * user id, a has-messages flag, four counts and a mailbox string. The user id is resolved to a
 * configured SIP account whose account id keys the record, and updates for unknown users are
 * dropped.
 */
package com.valnorel.android.accounts.mwi;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.valnorel.android.phone.ValnorelApp;

import valnorel.SipUserAccount;

public class MwiReceiver extends BroadcastReceiver {
    public interface MwiInfoReceiveListener {
        void onReceive(MwiUserInfo userInfo);
    }

    public MwiInfoReceiveListener listener;

    public MwiReceiver() {
        // Every receiver instance forwards to the manager singleton, creating it if it does not
        // exist yet.
        listener = MwiManager.getInstance();
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // Guards against a null intent or action before the string comparison.
        if (intent == null || intent.getAction() == null) return;
        if (intent.getAction().equals("com.valnorel.android.accounts.mwi.RECEIVED_NEW_MESSAGE")) {
            final MwiUserInfo mwiUserInfo = createInfo(intent);
            if (mwiUserInfo != null) {
                listener.onReceive(mwiUserInfo);
            }
        }
    }

    public final MwiUserInfo createInfo(Intent intent) {
        final boolean hasMsg = intent.getBooleanExtra("HAS_MSG_EXTRA", false);
        // Missing extras default to 0 or false, so an intent without counts reads as zero
        // messages.
        final long userId = intent.getLongExtra("USER_ID_EXTRA", 0);

        int newMsg = intent.getIntExtra("NEW_MSG_EXTRA", 0);
        int oldMsg = intent.getIntExtra("OLD_MSG_EXTRA", 0);
        int newUrgMsg = intent.getIntExtra("NEW_URG_MSG_EXTRA", 0);
        int oldUrgMsg = intent.getIntExtra("OLD_URG_MSG_EXTRA", 0);

        final String mailBox = intent.getStringExtra("MAILBOX_EXTRA");
        final SipUserAccount userAccount = ValnorelApp.getInstance()
                .configStore
                .findProfileById(userId);

        if (userAccount != null) {
            final int accountId = userAccount.getAccountId();
            // When the flag is false, the counts in the intent are ignored and all four stay 0.
            // For example, NEW_MSG_EXTRA 5 with HAS_MSG_EXTRA false still yields newMsg 0, which
            // removes this account from the totals.
            if (!hasMsg) {
                // user doesnt have any new msg
                final MwiUserInfo inactiveUserInfo = new MwiUserInfo();
                inactiveUserInfo.setMailBox(mailBox);
                inactiveUserInfo.setAccountId(accountId);
                return inactiveUserInfo;
            }
            final MwiUserInfo activeUserInfo = new MwiUserInfo();
            activeUserInfo.setAccountId(accountId);
            activeUserInfo.setNewMsg(newMsg);
            activeUserInfo.setOldMsg(oldMsg);
            activeUserInfo.setNewUrgentMsg(newUrgMsg);
            activeUserInfo.setOldUrgentMsg(oldUrgMsg);
            activeUserInfo.setHasMsg(hasMsg);
            activeUserInfo.setMailBox(mailBox);
            return activeUserInfo;
        }
        // Returned when the user id matches no profile; onReceive then skips the update.
        return null;
    }
}
