/*
 * Static checks and actions on account levels (FREE and PRO) over the account list from the native
 * core, plus helpers that open login, QR scanning and the upgrade dialog. isProLicensed combines
 * feature flags with the app's premium state and guards most of the PRO logic. PRO accounts are
 * connected or disconnected through AccountManager.
 */
package valnorel;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;

import com.google.zxing.client.android.CaptureActivity;
import com.valnorel.android.phone.ValnorelApp;
import com.valnorel.android.ui.login.LoginActivity;

import java.util.List;

public final class RegistrationHelper {

    public static boolean canAddAccount(AccountRecord account) {
        List<AccountRecord> accountList = ValnorelApp.getInstance().nativeCore.getList();

        // Refuses the default account, an account already at PRO, or any account while
        // isProLicensed is false.
        if (account.isDefault() || account.getLevel() == AccountBase.AccountLevel.PRO || !RegistrationHelper.isProLicensed()) {
            return false;
        }

        // Also refuses if any other account is FREE. The account itself is skipped, so a null
        // list, an empty list, or a list holding only this account allows it.
        if (accountList != null && accountList.size() > 0) {
            for (AccountRecord acc : accountList) {
                if (acc.getAccountId() != account.getAccountId() &&
                        acc.getLevel().equals(AccountBase.AccountLevel.FREE)) {
                    return false;
                }
            }
        }
        return true;
    }

    public static boolean hasFreeAccount() {
        if (!RegistrationHelper.isProLicensed()) {
            return false;
        }

        List<AccountRecord> accountList = ValnorelApp.getInstance().nativeCore.getList();
        if (accountList == null) {
            return false;
        }

        for (AccountRecord account : accountList) {
            // Null entries are skipped. Any FREE account makes the result true, but only while
            // isProLicensed holds.
            if (account != null && account.getLevel().equals(AccountBase.AccountLevel.FREE)) {
                return true;
            }
        }
        return false;
    }

    public static boolean isProLicensed() {
        // True only when the account-ready flag is set, the app is not premium, and online status
        // is not active.
        return FeatureFlags2.isAccountReady() && !ValnorelApp.getInstance().isPremium() && !FeatureFlags2.isOnlineStatusActive();
    }

    public static void clearProAccounts() {

        List<AccountRecord> verifyList = ValnorelApp.getInstance().nativeCore.getList();

        if (verifyList == null) {
            return;
        }

        for (AccountRecord acc : verifyList) {

            // Disconnects every PRO account, whatever isProLicensed returns.
            if (acc != null && acc.getLevel().equals(AccountBase.AccountLevel.PRO)) {
                AccountManager.getInstance().disconnectAccount(acc, false, false, false);
            }
        }
    }

    public static void registerAllProAccounts() {
        if (!RegistrationHelper.isProLicensed()) {
            return;
        }

        List<AccountRecord> accountList = ValnorelApp.getInstance().nativeCore.getList();
        if (accountList == null) {
            return;
        }

        for (AccountRecord account : accountList) {
            if (account != null && account.getLevel().equals(AccountBase.AccountLevel.PRO)) {
                try {
                    AccountManager.getInstance().connectAccount(account);
                } catch (RegistrationException e) {
                    // A failure on one account is logged and the loop moves on to the rest.
                    Logger.log("AccountUtil", "registerAllProAccounts: " + e.getMessage());
                }
            }
        }
    }

    public static void startLoginActivity(Activity activity, boolean isBackNavigationShown) {
        Intent intent = new Intent(activity, LoginActivity.class);
        intent.putExtra("extra_show_back_navigation", isBackNavigationShown);
        intent.putExtra("extra_started_from_accounts_list", true);
        // The result comes back under request code 2006. The extras tell the login screen to show
        // back navigation as requested and that it was opened from the accounts list.
        activity.startActivityForResult(intent, 2006);
    }

    public static boolean isProAccount(AccountBase account) {
        if (account == null) {
            return false;
        }
        // A PRO level counts only while isProLicensed also holds.
        return account.getLevel() == AccountBase.AccountLevel.PRO && isProLicensed();
    }

    /**
     * True when at least one account is stored.
     */
    public static boolean hasAccounts() {
        return ValnorelDatabase.getInstance().countAccounts() > 0;
    }

    /**
     * QR codes are scanned with the camera, so the scan is offered only on a device that has one.
     */
    public static boolean isQrScanAvailable() {
        return ValnorelApp.getInstance().getPackageManager()
                .hasSystemFeature(PackageManager.FEATURE_CAMERA_ANY);
    }

    /**
     * Opens the scanner; the activity gets the scanned code under LoginActivity.REQUEST_QR_SCAN.
     */
    public static void startQrScan(Activity activity) {
        activity.startActivityForResult(new Intent(activity, CaptureActivity.class), LoginActivity.REQUEST_QR_SCAN);
    }

    public static void openAccountHelp(Activity currentActivity) {
        UiUtils.showUpgradeDialog(currentActivity);
    }

    public static int getActiveAccountId() {
        Account currentAccount = ValnorelApp.getInstance().configStore.getCurrent();
        if (currentAccount == null) {
            // -1 is returned both when there is no current account and when it has no SIP user
            // account.
            return -1;
        }

        SipUserAccount sipUserAccount = currentAccount.getUserAccount();
        int accountId = -1;

        if (sipUserAccount != null) {
            accountId = sipUserAccount.getAccountId();
        }
        return accountId;
    }
}
