/*
 * Wraps an account record with its SIP user state and drives one app-wide keep-alive timer that
 * all accounts share. The static KeepAliveProcess holds the interval and schedules itself on a
 * VoipWakeupTimer. startKeepAliveForAccount picks an interval from the protocol and transport,
 * startKeepAliveWithInterval checks flags and onboarding, and scheduleKeepAlive clamps the value
 * before rescheduling. Push-enabled accounts and a disabled keep-alive flag bypass these paths.
 * Ringtone lookup chooses among a preference, a caller default and the account's URL.
 */
package valnorel;

import android.net.Uri;
import android.preference.PreferenceManager;

import androidx.annotation.NonNull;

import com.valnorel.android.phone.VoipWakeupTimer;
import com.valnorel.android.phone.ValnorelApp;

import java.util.List;

public class KeepAliveAccount implements Account {
    /**
     * One process serves every account and is created lazily. A later account's interval replaces
     * an earlier one.
     */
    public static KeepAliveProcess keepAliveProcess;
    public AccountRecord account;
    public SipUserAccount accountState;

    public static class KeepAliveProcess implements Runnable {
        /**
         * Seconds; schedule multiplies by 1000, so 30 becomes 30000 ms. The value is kept after
         * stop so start can reuse it.
         */
        public int interval;

        public VoipWakeupTimer timer;

        public boolean running = false;

        public void setTimer(VoipWakeupTimer timer) {
            this.timer = timer;
        }

        public void schedule(int interval) {
            if (running) {
                timer.cancel(this);
            }
            if (interval <= 0) {
                // not active
                return;
            }
            if (timer == null) {
                // do the scheduling later
                return;
            }
            running = true;
            this.interval = interval;
            timer.schedule(interval * 1000, this);
        }

        @Override
        public void run() {
            try {
                Thread.sleep(10);
            } catch (InterruptedException ex) {
                Logger.log("KeepAliveProcess", "Error during sleep process");
            }
        }

        public void start() {
            // Reuses the stored interval. Before any successful schedule it is 0, so start returns
            // without scheduling.
            schedule(interval);
        }

        public void stop() {
            running = false;
            timer.cancel(this);
        }

        public int getInterval() {
            return interval;
        }
    }

    public static boolean shouldSkipKeepAlive(AccountRecord account) {
        // True when the keep-alive flag is off or the account uses push notifications; the start
        // paths check this first.
        return FeatureFlags2.isKeepAliveDisabled() || account.isEnablePushNotification();
    }

    public KeepAliveAccount(AbstractAccountSession session, AccountRecord account) {
        this.account = account;

        // Below Oreo, the event-polling service is started for each new account.
        if (!AndroidVersions.isAtLeastOreo()) {
            PhoneUtils.startPollEventsService();
        }

        accountState = new SipUserAccount(session, account);
    }

    public static synchronized void stopKeepAlive() {
        // Returns early when there is no process or isRegistrationActive is false, so stop happens
        // only while registration is reported active.
        if (keepAliveProcess == null || !isRegistrationActive()) {
            return;
        }
        keepAliveProcess.stop();
    }

    /**
     * True only if every account has user state, account info, a transport and a status, and each
     * either uses TCP or is NOT_REGISTERED. An empty list counts as settled; a null list does not.
     */
    public static boolean allRegistrationsSettled() {
        AccountRegistry registry = ValnorelApp.getInstance().configStore;

        List<Account> accs = registry.getItems();

        if (accs == null) {
            return false;
        }

        for (Account acc : accs) {
            SipUserAccount userAccount = acc.getUserAccount();

            if (userAccount == null) return  false;
            AccountRecord accInfo = (AccountRecord) userAccount.getAccountInfo();

            if (accInfo == null) return false;
            String transport = PushHelper.getTransportForAccount(accInfo);

            SipUserAccount.AccountStatus status = userAccount.getStatus();

            if ((transport == null) || (status == null) ||
                    (!transport.equals(TransportType.E_TRANSPORT_TCP.toString()) &&
                            !status.equals(SipUserAccount.AccountStatus.NOT_REGISTERED))) {
                return false;
            }
        }

        return true;
    }

    /**
     * True when the registry state is not IDLE. When it is IDLE, the result is true only if every
     * account is NOT_REGISTERED, and an empty list also gives true.
     */
    public static boolean isRegistrationActive() {
        AccountRegistry registry = ValnorelApp.getInstance().configStore;
        List<Account> accs = registry.getItems();
        if (!registry.getState().equals(Account.AccountStatus.IDLE)) {
            return true;
        }

        for (Account acc: accs) {
            if (acc.getUserAccount().getStatus() != SipUserAccount.AccountStatus.NOT_REGISTERED) {
                return false;
            }
        }

        return true;
    }

    public void startKeepAlive(VoipWakeupTimer timer) {
        if (shouldSkipKeepAlive(account)) {
            return;
        }
        if (keepAliveProcess == null) {
            keepAliveProcess = new KeepAliveProcess();
        }

        keepAliveProcess.setTimer(timer);
        keepAliveProcess.start();
    }

    public static synchronized void startKeepAliveForAccount(final AccountRecord accountRecord,
                                       VoipWakeupTimer timer) {
        if (shouldSkipKeepAlive(accountRecord)) {
            return;
        }

        // Traced: IAX keeps 30. SIP over UDP gets 30, SIP over TCP gets 600, and any other SIP
        // transport gets 60. Every other protocol gets 60.
        int interval = 30;
        if (accountRecord.getType() != ProtocolType.PROTO_IAX) {
            if (accountRecord.getType() == ProtocolType.PROTO_SIP) {
                String transportType = PushHelper.getTransportForAccount(accountRecord);

                if (TransportType.E_TRANSPORT_UDP.toString().equals(transportType)) {
                    interval = 30;
                } else {
                    interval = TransportType.E_TRANSPORT_TCP.toString().equals(transportType) ? 600 : 60;
                }
            } else {
                interval = 60;
            }
        }

        startKeepAliveWithInterval(accountRecord, interval, timer);
    }

    public static synchronized void startKeepAliveWithInterval(final AccountBase account, int interval,
                                        VoipWakeupTimer timer) {
        if (FeatureFlags2.isKeepAliveDisabled() || account.isEnablePushNotification()) {
            return;
        }

        // Scheduling needs completed onboarding and the keep-alive flag on. The current schedule
        // is stopped first, but only while registration is active, and is then replaced.
        if (new Onboarding().isCompleted(ValnorelApp.getInstance())) {
            if (FeatureFlags2.isKeepAliveEnabled()) {
                stopKeepAlive();
                scheduleKeepAlive(interval, timer);
            }
        }
    }

    public static synchronized void restartKeepAlive(final AccountBase account) {
        if (account.isEnablePushNotification()) {
            return;
        }

        if (keepAliveProcess != null) {
            keepAliveProcess.start();
        }
    }

    public static synchronized void scheduleKeepAlive(int interval, VoipWakeupTimer timer) {
        if (keepAliveProcess == null) {
            keepAliveProcess = new KeepAliveProcess();
        }

        keepAliveProcess.setTimer(timer);
        int currentInterval = keepAliveProcess.getInterval();

        // Values under 30 become 30. A request equal to or longer than the current interval is
        // held to the current interval while some registration is unsettled. For example, with
        // current 30, a request of 600 and a registered UDP account, 30 is kept; once all are
        // settled, 600 is used.
        if (interval < 30) {
            interval = 30;
        } else if (interval >= currentInterval && currentInterval > 0 && !allRegistrationsSettled()) {
            interval = currentInterval;
        }

        keepAliveProcess.schedule(interval);
    }

    public void setSettingValue(String value) {
        account.setRingtoneUrl(value);
    }


    @Override
    public SipUserAccount getUserAccount() {
        return accountState;
    }

    public final String getRingtoneUrl() {
        return PreferenceManager.getDefaultSharedPreferences(ValnorelApp.getInstance())
                .getString("ringtone_url", null);
    }

    @NonNull
    @Override
    public String toString() {
        if (accountState != null) {
            return "User Id : " + accountState.getCurrentUserId() + " Account name : " + accountState.getAccountName();
        }

        return "";
    }

    public Uri resolveRingtone(Uri defaultRingtone) {
        // With backup enabled, only the stored preference counts, and a missing value yields null
        // even if a default is given. Otherwise the caller's default wins, then the account's own
        // URL, else null.
        if (MenuItemProvider.isBackupEnabled()) {
            String backupRingtoneUrl = getRingtoneUrl();
            if (backupRingtoneUrl != null) {
                return Uri.parse(backupRingtoneUrl);
            }
        } else if (defaultRingtone != null) {
            return defaultRingtone;
        } else {
            String usedRingtoneUrl = account.getRingtoneUrl();
            if (usedRingtoneUrl != null) {
                return Uri.parse(usedRingtoneUrl);
            }
        }

        return null;
    }
}
