/*
 * Inserts a new account and its related rows, then either connects it or only creates its wrapper,
 * and reports back through SaveCallback. Configuration key 101 picks the path. When set, all
 * existing accounts are disconnected and deleted before the insert. Otherwise an existing account
 * with the same name opens DuplicateAccountDialog, and saving continues only if the dialog calls
 * onAccountResolved. Errors on the direct path are thrown to the caller, while errors after the
 * dialog are shown as toasts and reported through onSaveFailed.
 */
package valnorel;

import android.content.Context;
import android.database.sqlite.SQLiteException;

import androidx.appcompat.app.AppCompatActivity;

import com.valnorel.android.phone.ValnorelApp;
import com.valnorel.android.zoiperbeta.app.R;

import java.util.List;

public class AccountSaver implements DuplicateAccountDialog.DuplicateAccountListener {
    public AccountRecord account;
    public Context context;
    public final ValnorelApp app = ValnorelApp.getInstance();
    public boolean forceCreate;
    /**
     * When non-null, the account is flagged to use its own codec setup, and after the insert this
     * list is merged into both the audio and video codec tables.
     */
    public List<AccountEntryBase> codecList;
    public ValnorelDatabase accountStore;
    public SaveCallback callback;
    public AccountRecord existingAccount;

    public AccountSaver(AccountRecord record, Context context, SaveCallback callback, List<AccountEntryBase> codecList) {
        this.accountStore = ValnorelDatabase.getInstance();
        // Read once when the saver is built, so a later configuration change does not affect this
        // saver.
        this.forceCreate = ConfigStore.getConfiguration().getBoolean(101);
        this.callback = callback;
        this.account = record;
        this.context = context;
        this.codecList = codecList;
    }

    public void save() throws SQLiteException, RegistrationException {
        if (forceCreate) {
            saveAndReset();
        } else {
            saveAfterDuplicateCheck();
        }
    }

    @Override
    public void onAccountResolved() {
        try {
            saveAccountAndFinish();
        } catch (SQLiteException ex) {
            PhoneUtils.showErrorToast("AccountRecorder", ex.getMessage(), ex.getMessage());
            callback.onSaveFailed();
        } catch (RegistrationException e) {
            PhoneUtils.showErrorToast("AccountRecorder", app.getString(R.string.toast_qr_create_account_failed), e.getMessage());
            callback.onSaveFailed();
        }
    }

    public final void saveAndReset() throws SQLiteException, RegistrationException {
        disableOtherAccounts();
        saveAccountAndFinish();
    }

    public final void saveAfterDuplicateCheck() throws SQLiteException, RegistrationException {
        // Duplicates are detected by account name only.
        existingAccount = accountStore.getAccountByName(account.getName());

        if (existingAccount != null) {
            showDuplicateDialog();
        } else {
            saveAccountAndFinish();
        }
    }

    /**
     * If no hosting AppCompatActivity is found, or it is finishing or destroyed, the dialog is not
     * shown and no callback fires.
     */
    public final void showDuplicateDialog() throws SQLiteException {
        BaseDialog2 dialog = new DuplicateAccountDialog(context, existingAccount, account, this);
        AppCompatActivity hostActivity = (AppCompatActivity) ActivityUtils.findActivity(context);

        if (hostActivity != null) {
            boolean isActivityDestroyed = hostActivity.isDestroyed();
            if (!hostActivity.isFinishing() && !isActivityDestroyed) {
                dialog.show(hostActivity.getSupportFragmentManager());
            }
        }
    }

    public final void saveAccountAndFinish() throws SQLiteException, RegistrationException {
        insertAccountRecord();
        callback.onAccountSaved(account);
    }

    public final void insertAccountRecord() throws RegistrationException, SQLiteException {
        if (codecList != null) {
            account.setUseSpecificCodecSetup(true);
        }

        long accountId = accountStore.insertAccount(account);

        // insertAccount returns -1 on failure; that result is raised as an SQLiteException, so
        // callers handle it like any other database error.
        if (accountId == -1) {
            throw new SQLiteException(app.getString(R.string.msg_insert_account_failed));
        }

        // The id must be set before the helper writes below, because they key their rows by it.
        account.setAccountId((int) accountId);

        if (codecList != null) {
            saveCodecs();
        }

        // Update number rewriting table
        AccountRecordHelper.saveNumberRewriting(account);

        // Update callback entry
        AccountRecordHelper.saveCallbackSettings(account);

        // Save Push Notifications settings
        AccountRecordHelper.saveNotificationSettings(account);

        // Enable-on-start accounts connect now; other accounts only get a wrapper.
        if (account.isEnableOnStart()) {
            app.nativeCore.connectAccount(account);
        } else {
            app.nativeCore.createAccountWrapper(account);
        }
    }

    public final void saveCodecs() {
        AccountRecordHelper.reorderCodecs("account_codec", codecList, account);
        // Both tables receive the same list; reorderCodecs skips entries that a table doesn't
        // contain.
        AccountRecordHelper.reorderCodecs("account_video_codec", codecList, account);
    }

    public final void disableOtherAccounts() {
        // Disconnecting comes first and is user-triggered, so wrappers leave the registry while
        // their records still exist; after that every stored account is deleted.
        app.nativeCore.disconnectAllAccounts(false);
        accountStore.deleteAllAccounts();
    }

    public interface SaveCallback {
        void onAccountSaved(AccountRecord accountRecord);

        void onSaveFailed();
    }
}
