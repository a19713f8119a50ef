/*
 * Static helpers built on the application singleton held in app. They start the poll-events
 * service, decide whether a call may be dialed, and keep an app-running flag as a database
 * constant. They also run the exit sequence that hands the service stop to QuitValnorelManager,
 * look up account ids, reapply codecs to live accounts, and pass caught exceptions to the crash
 * handler with a log line.
 */
package valnorel;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.widget.Toast;

import com.valnorel.android.msg.transaction.MessagingNotification;
import com.valnorel.android.phone.PollEventsService;
import com.valnorel.android.phone.ValnorelApp;
import com.valnorel.android.ui.MainActivity;
import com.valnorel.android.zoiperbeta.app.R;

import java.util.List;
import java.util.Random;

public final class PhoneUtils {

    public static final ValnorelApp app = ValnorelApp.getInstance();

    /**
     * Never rethrows. The exception goes to the crash handler's uncaughtException on the current
     * thread, and when no handler is set it is only logged.
     */
    public static void logException(String logTag, String defaultMsg, Exception e) {
        Logger.log(logTag, "PollEventsService running - " + ContactServices.getInstance().K1());
        Logger.log(logTag, defaultMsg);
        Thread.UncaughtExceptionHandler defaultHandler = app.getCrashHandler();
        if (defaultHandler != null) {
            defaultHandler.uncaughtException(Thread.currentThread(), e);
        }
    }

    public static void startPollEventsForeground() {
        Context context = app.getApplicationContext();
        Logger.log("PhoneUtils", "start PollEventsService foreground");
        Intent serviceIntent = new Intent(context, PollEventsService.class);
        // From API 26 a background service start must use startForegroundService, which obliges
        // the service to call startForeground soon after.
        if (Build.VERSION.SDK_INT >= 26) {
            context.startForegroundService(serviceIntent);
        } else {
            context.startService(serviceIntent);
        }
    }

    /**
     * Checks run in order and the first failure wins. No account gives false, with a toast only if
     * showToast is set. A network the connectivity monitor rejects gives false with a toast
     * whatever showToast is. Either feature flag then allows dialing outright; otherwise dialing
     * is allowed only while the config store state is IDLE.
     */
    public static boolean canDial(boolean showToast) {
        int accountCount = ValnorelDatabase.getInstance().countAccounts();
        if (accountCount == 0) {
            if (showToast) {
                ToastHelper.show(R.string.toast_no_account_to_dial);
            }
            return false;
        }
        if (!app.connectivityMonitor.shouldRunOnCurrentNetwork()) {
            ToastHelper.show(R.string.wrong_wireless_network_type);
            return false;
        }
        // These flags are tested before the IDLE check, so with either one on, an active call does
        // not block dialing.
        if (FeatureFlags2.isEmergencyCallEnabled() || FeatureFlags2.isEncryptionEnabled()) {
            return true;
        }
        if (app.configStore.getState().equals(Account.AccountStatus.IDLE)) {
            return true;
        }
        if (showToast) {
            ToastHelper.show(R.string.toast_has_active_call);
        }
        return false;
    }

    /**
     * The running state is kept as the text "true" or "false" so that isValnorelRunning can read it
     * back with Boolean.parseBoolean.
     */
    public static void setValnorelRunning(boolean isRunning) {
        String value = isRunning ? "true" : "false";
        // isValnorelRunning reads the same constant, so both methods must use the identical key
        // string.
        ValnorelDatabase.getInstance().updateConstant("com.valnorel.android.zoiperbeta.app.common.model.constant.key.IS_VALNOREL_RUNNING", value);
    }

    public static Intent createMainIntent(Context context) {
        Intent intent = new Intent(context, MainActivity.class);
        intent.setFlags(603979776);
        return intent;
    }

    public static void startQuitThread(Context context) {
        QuitValnorelManager.getInstance().startQuitThread(context);
    }

    public static void showShortToast(int resId) {
        Context context = app.getApplicationContext();
        Toast.makeText(context, app.getString(resId), Toast.LENGTH_SHORT).show();
    }

    public static void showLongToast(int resId) {
        Context context = app.getApplicationContext();
        Toast.makeText(context, app.getString(resId), Toast.LENGTH_LONG).show();
    }

    public static void showShortText(String text) {
        Context context = app.getApplicationContext();
        Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
    }

    /**
     * Treats the input as milliseconds and returns whole seconds as text, using configuration
     * integer 231 instead for any value of 20 seconds or less. For example "45000" gives "45",
     * while "20999" truncates to 20 and so returns the configured value. Non-numeric input throws
     * NumberFormatException.
     */
    public static String formatSeconds(String preFormatted) {
        long millis = Long.valueOf(preFormatted);
        long seconds = millis / 1000;
        long formatted = seconds <= 20 ? ConfigStore.getConfiguration().getInteger(231).intValue() : seconds;
        return String.valueOf(formatted);
    }

    public static void showErrorToast(String logTag, String toastMsg, String logMsg) {
        // A null toastMsg falls back to the generic parse-error string; a null logMsg skips
        // logging, but the toast is still shown.
        if (toastMsg == null) {
            toastMsg = app.getString(R.string.toast_qr_general_parse_error);
        }
        if (logMsg != null) {
            Logger.log(logTag, logMsg);
        }
        Toast.makeText(app, toastMsg, Toast.LENGTH_LONG).show();
    }

    public static void handleException(String logTag, Exception e) {
        String errMsg = getErrorMessage(e);
        logException(logTag, errMsg, e);
    }

    public static boolean isValnorelRunning() {
        String isRunning = ValnorelDatabase.getInstance().getConstantValue("com.valnorel.android.zoiperbeta.app.common.model.constant.key.IS_VALNOREL_RUNNING");
        return Boolean.parseBoolean(isRunning);
    }

    public static void stopQuitThread() {
        QuitValnorelManager.getInstance().stop();
    }

    /**
     * While a live call exists it only shows a toast and returns false. Otherwise it first starts
     * the quit thread, which stops PollEventsService about five seconds later unless
     * stopQuitThread cancels it. It then resets app state, broadcasts the exit action, releases
     * the wake lock and returns true.
     */
    public static boolean exitApp() {
        boolean isOk = true;
        Context context = app.getApplicationContext();
        CallManager callManager = CallManager.getInstance();
        if (callManager.hasLiveCall()) {
            isOk = false;
            String message = context.getString(R.string.toast_cannot_exit);
            Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
        } else {
            startQuitThread(context);
            app.setActive(false);
            app.connectivityMonitor.stop();
            MessagingNotification.cancelNotification(app, 123);
            MessagingNotification.cancelNotification(app, 789);
            app.setPremiumOverride(false);
            app.setTrackingEnabled(true);
            BaseDialog.setEnabled(true);
            Intent exitAction = new Intent(IntentActions.getExitAction());
            app.sendBroadcast(exitAction);
            AppLogState.getInstance().releaseWakeLock();
            CallSettingsHelper.resetCallSettingsIfNotKept();
            PushTokenPrefs.enableInvalidPushTokenWarning(app.getPrefs());
        }
        return isOk;
    }

    public static void stopCallServices() {
        app.nativeCore.setRunning(false);
        MissedCallNotifier.Companion.getInstance().updateUserRegisteredNotification();
        app.nativeCore.setInitialized(false);
    }

    /**
     * Gives 0 when there is no config settings account, whereas getActiveAccountId gives -1 for
     * the same case.
     */
    public static int getDefaultAccountId() {
        Account emptyAccount = ValnorelApp.getInstance().getConfigSettings();
        return emptyAccount != null ? emptyAccount.getUserAccount().getAccountId() : 0;
    }

    /**
     * Uses the config settings account when it is SIP. Otherwise it takes the first record from a
     * query for active SIP accounts. It returns -1 when there is no config account or no such
     * record.
     */
    public static int getActiveAccountId() {
        Account emptyAccount = ValnorelApp.getInstance().getConfigSettings();
        if (emptyAccount == null) {
            return -1;
        }
        SipUserAccount userAccount = emptyAccount.getUserAccount();
        ProtocolType accountType = userAccount.getAccountInfo().getType();
        ProtocolType sip = ProtocolType.PROTO_SIP;
        if (accountType.equals(sip)) {
            return userAccount.getAccountId();
        }
        // The type is matched against the enum's toString text, so the stored type column must
        // hold that same spelling to match.
        String query = "is_active = '1' AND type = '" + sip.toString() + "'";
        List<AccountRecord> records = ValnorelDatabase.getInstance().getAccounts(query);
        if (records.isEmpty()) {
            return -1;
        }
        return records.get(0).getAccountId();
    }

    public static void startPollEventsService() {
        Context context = app.getApplicationContext();
        Logger.log("PhoneUtils", "start PollEventsService");
        Intent serviceIntent = new Intent(context, PollEventsService.class);
        // Any exception from the first attempt is logged and a plain startService is tried; an
        // exception from that retry propagates to the caller.
        try {
            if (Build.VERSION.SDK_INT >= 26) {
                context.startForegroundService(serviceIntent);
            } else {
                context.startService(serviceIntent);
            }
        } catch (Exception e) {
            Logger.log("PhoneUtils", "start produced exception " + e.getMessage());
            context.startService(serviceIntent);
        }
    }

    /**
     * Expects configuration string 1802 to begin with eight digits in the form YYYYMMDD and
     * reorders them as DD.MM.YYYY. A shorter string makes substring throw
     * StringIndexOutOfBoundsException.
     */
    public static String getBuildDate() {
        Configuration2 configStore = ConfigStore.getConfiguration();
        String rawDate = configStore.getString(1802);
        String year = rawDate.substring(0, 4);
        String month = rawDate.substring(4, 6);
        String day = rawDate.substring(6, 8);
        String formattedDate = day + '.' + month + '.' + year;

        return formattedDate;
    }

    /**
     * nextInt(1000000) yields 0 to 999999, so ids fall in 10000 to 1009999 inclusive. A new Random
     * is created on each call, and ids can repeat.
     */
    public static int randomId() {
        Random random = new Random();
        return 10000 + random.nextInt(1000000);
    }

    /**
     * Does nothing unless PollEventsService has an instance. Each stored account that also has a
     * live SipUserAccount gets its codec list loaded, set on the record and reapplied, and SIP
     * accounts also send the tel event. Accounts with no live counterpart or a null codec list are
     * skipped.
     */
    public static void reloadAccounts() {
        if (!PollEventsService.hasInstance()) {
            return;
        }
        ValnorelDatabase database = ValnorelDatabase.getInstance();
        ValnorelApp application = ValnorelApp.getInstance();

        List<AccountRecord> accounts = database.getAccountList();
        for (AccountRecord accountRecord : accounts) {
            int accountId = accountRecord.getAccountId();
            SipUserAccount sipUserAccount = application.configStore.findByAccountId(accountId);
            if (sipUserAccount != null) {
                try {
                    List<AccountEntryBase> nonAuthEntries = database.getAllCodecs(accountId);
                    if (nonAuthEntries != null) {
                        accountRecord.setCodecList(nonAuthEntries);
                        sipUserAccount.reapplyCodecs(accountRecord);
                        ProtocolType accountType = accountRecord.getType();
                        if (accountType.equals(ProtocolType.PROTO_SIP)) {
                            sipUserAccount.sendTelEvent();
                        }
                    }
                } catch (RegistrationException e) {
                    // A RegistrationException for one account is passed to handleException, and
                    // the loop moves on to the next account.
                    String logTag = "PhoneUtils";
                    handleException(logTag, e);
                }
            }
        }
    }

    /**
     * Falls back to toString, which includes the class name, so the result is never null.
     */
    public static String getErrorMessage(Exception e) {
        String errMsg = e.getMessage();
        if (errMsg != null) {
            return errMsg;
        }

        return e.toString();
    }
}
