/*
 * Central store for per-account message-waiting records. The receiver hands each update to
 * onReceive, which stores it by account id. If the counts changed, it notifies the matching
 * single-account listeners and then recomputes the totals. Recomputing replaces the totals object,
 * pushes it to every totals listener, and shows or cancels the status-bar notification based on
 * the new-message count. One lazily created shared instance holds the map and both listener sets.
 */
package com.valnorel.android.accounts.mwi;

import android.os.Handler;
import android.os.Looper;

import com.valnorel.android.phone.ValnorelApp;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import valnorel.Account;
import valnorel.AccountRecord;
import valnorel.CallManager2;
import valnorel.Logger;
import valnorel.SipUserAccount;

public class MwiManager implements MwiReceiver.MwiInfoReceiveListener {
    public static MwiManager instance;
    /**
     * Computed once when the class loads. At app mode 1 or above, each received update is logged.
     */
    public static final boolean DBG = ValnorelApp.getMode() >= 1;

    /**
     * Replaced, not mutated, on each recalculation, so a listener that kept an earlier object does
     * not see later counts.
     */
    public MwiAllMessagesInfo allMessagesInfo = new MwiAllMessagesInfo();
    public Set<MwiAllMessagesInfoListener> allMessagesListeners = new HashSet<>();

    /**
     * Keyed by account id, holding the latest record per account, including records with zero
     * messages.
     */
    public Map<Integer, MwiUserInfo> singleUserInfo = new HashMap<>();
    public Set<MwiSingleUserInfoListener> singleUserListeners = new HashSet<>();

    /**
     * Created on the first call; later calls return the same instance.
     */
    public static MwiManager getInstance() {
        if (instance == null) {
            instance = new MwiManager();
        }
        return instance;
    }

    public void removeAllMessagesListener(MwiAllMessagesInfoListener listener) {
        allMessagesListeners.remove(listener);
    }

    /**
     * A new listener gets the current totals immediately. Adding the same listener again leaves
     * the set unchanged but still notifies it again.
     */
    public void addAllMessagesListener(MwiAllMessagesInfoListener listener) {
        allMessagesListeners.add(listener);
        // first time ever notify :)
        listener.onChange(allMessagesInfo);
    }

    public void destroy() {
        // Posted to the main looper, so the clear and the zero-total notification run later on the
        // main thread, not before destroy returns.
        new Handler(Looper.getMainLooper()).post(() -> {
            singleUserInfo.clear();
            updateAllMessagesInfo();
        });
    }

    @Override
    public void onReceive(MwiUserInfo userInfo) {
        if (DBG) Logger.log("MwiManager", "onReceive - " + userInfo);
        // Totals are recomputed only when this account's counts changed. A record that differs
        // only in mailbox is stored but triggers nothing.
        final boolean onSingleUserInfoChanged = onSingleUserInfoReceived(userInfo);
        if (onSingleUserInfoChanged) {
            updateAllMessagesInfo();
        }
    }

    public MwiUserInfo getUserInfoByAccountId(int accountId) {
        return singleUserInfo.get(accountId);
    }

    public MwiUserInfo getUserInfoByDefaultPhone() {
        // Returns null when there is no current account, when it has no user account, or when no
        // record has arrived for its id.
        Account account = ValnorelApp.getInstance().configStore.getCurrent();
        if (account != null) {
            final SipUserAccount sipUserAccount = account.getUserAccount();
            if (sipUserAccount != null) {
                return getUserInfoByAccountId(sipUserAccount.getAccountId());
            }
        }
        return null;
    }

    public final boolean onSingleUserInfoReceived(MwiUserInfo userInfo) {
        // put returns the replaced entry. The first report for an account has no previous entry,
        // so it always counts as a change.
        final MwiUserInfo previous = singleUserInfo.put(userInfo.getAccountId(), userInfo);
        final NewMwiInfoInspector infoInspector = new NewMwiInfoInspector(previous, userInfo);
        if (infoInspector.hasChange()) {
            notifySingleUserListeners(userInfo);
            return true;
        }
        return false;
    }

    public final void notifySingleUserListeners(MwiUserInfo userInfo) {
        for (MwiSingleUserInfoListener singleUserListener : singleUserListeners) {
            // Each single-account listener hears only about the account id it reports.
            if (userInfo.getAccountId() == singleUserListener.getAccountId()) {
                singleUserListener.onChange(userInfo);
            }
        }
    }

    public final void notifyAllMessagesListeners() {
        for (MwiAllMessagesInfoListener allMessagesListener : allMessagesListeners) {
            allMessagesListener.onChange(allMessagesInfo);
        }
    }

    public void updateAllMessagesInfo() {
        allMessagesInfo = new MwiAllMessagesInfoCalculator(singleUserInfo)
                .calculate();
        notifyAllMessagesListeners();
        // Runs after the listeners, so the notification reflects the same totals they just
        // received. For example, 0 new messages cancel it, and 4 show it with 4.
        updateStatusBarNotification();
    }

    public final void updateStatusBarNotification() {
        final int newMsg = allMessagesInfo.getNewMsg();
        if (newMsg == 0) {
            CallManager2.getInstance().cancelMwiNotification();
        } else {
            CallManager2.getInstance().showMwiNotification(newMsg);
        }
    }

    public void removeSingleUserInfo(AccountRecord record) {
        // A null record is ignored. Removing an id that was never stored still recomputes and
        // notifies everyone.
        if (singleUserInfo == null ||
                record == null) return;

        final int accountId = record.getAccountId();
        singleUserInfo.remove(accountId);
        updateAllMessagesInfo();
    }

    /**
     * Same as the AccountRecord overload, keyed by the SIP account's id.
     */
    public void removeSingleUserInfo(SipUserAccount record) {
        if (singleUserInfo == null ||
                record == null) return;

        final int accountId = record.getAccountId();
        singleUserInfo.remove(accountId);
        updateAllMessagesInfo();
    }
}
