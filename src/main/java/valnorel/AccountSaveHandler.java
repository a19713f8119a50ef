/*
 * Base for screens that save a new account: a subclass supplies the record, handles success and
 * shows errors. Every outcome that reaches the callback finishes the activity with result code
 * 2009. Exceptions thrown directly by save go to showError instead and leave the activity open.
 */
package valnorel;

import android.app.Activity;
import android.database.sqlite.SQLiteException;

import com.valnorel.android.zoiperbeta.app.R;

public abstract class AccountSaveHandler implements AccountSaver.SaveCallback {
    public Activity activity;

    public AccountSaveHandler(Activity activity) {
        this.activity = activity;
    }

    public abstract AccountRecord createAccount();

    public abstract void handleSavedAccount(AccountRecord account);

    @Override
    public void onAccountSaved(AccountRecord accountRecord) {
        handleSavedAccount(accountRecord);
        finishWithResult();
    }

    public abstract void showError(String error);

    public void startSave() {
        // createAccount runs twice here: the first result is saved, and the second only supplies
        // the codec list.
        AccountSaver accountSaver = new AccountSaver(createAccount(), activity, this, createAccount().getCodecList());
        try {
            accountSaver.save();
        } catch (SQLiteException e) {
            // A SQLite failure shows its own message, while a registration failure shows a fixed
            // string resource.
            showError(e.getMessage());
        } catch (RegistrationException e) {
            showError(activity.getString(R.string.toast_qr_create_account_failed));
        }

    }

    @Override
    public void onSaveFailed() {
        finishWithResult();
    }

    public final void finishWithResult() {
        activity.setResult(2009);
        activity.finish();
    }
}
