/*
 * Resolves a name clash between an existing and a new account record. Overwrite disconnects and
 * deletes the existing account. Create new renames the new account to the next free numbered
 * variant of the existing name. In both cases the listener is notified after the choice is
 * applied.
 */
package valnorel;

import android.app.Dialog;
import android.content.Context;
import android.view.View;

import com.valnorel.android.phone.ValnorelApp;
import com.valnorel.android.zoiperbeta.app.R;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class DuplicateAccountDialog extends BaseDialog2 {
    public ValnorelApp app = ValnorelApp.getInstance();
    public AccountRecord existingAccount;
    public AccountRecord newAccount;
    public DuplicateAccountListener listener;
    public ValnorelDatabase accountStore = ValnorelDatabase.getInstance();

    public DuplicateAccountDialog(Context context,
                                  AccountRecord existingAccount,
                                  AccountRecord newAccount,
                                  DuplicateAccountListener listener) {
        this.existingAccount = existingAccount;
        this.newAccount = newAccount;
        this.listener = listener;

        FRAGMENT_TAG = "DuplicateAccountDialogFragment";
        getConfig().setMessage(String.valueOf(context.getText(R.string.msg_account_exists)))
                .setPositiveText(String.valueOf(context.getText(R.string.button_overwrite)))
                .setNegativeText(String.valueOf(context.getText(R.string.button_create_new)));
    }

    public final void replaceExistingAccount() {
        app.nativeCore.disconnectAccount(existingAccount, true, true, false);
        accountStore.deleteAccount(existingAccount);
    }

    @Override
    public void onPositive(View view, Dialog ownerDialog) {
        super.onPositive(view, ownerDialog);
        // The existing account is replaced only when one was given; the listener is notified
        // either way.
        if (existingAccount != null) {
            replaceExistingAccount();
        }
        listener.onAccountResolved();
    }

    @Override
    public void onViewCreated(View view) {
        view.findViewById(R.id.leftSpacer).setVisibility(View.GONE);
    }

    @Override
    public void onNegative(View view, Dialog ownerDialog) {
        super.onNegative(view, ownerDialog);
        // existingAccount must be non-null here, unlike in onPositive, which checks it.
        String name = findAvailableName(existingAccount.getName());
        newAccount.setName(name);
        listener.onAccountResolved();
    }

    /**
     * Returns null when baseName is not taken; otherwise it recurses to the first free name. A
     * numeric suffix such as (2) on the taken name is incremented, but the candidate is always
     * built on the existing account's name. Example: Office is taken, giving Office (1). That is
     * taken too, so its suffix gives Office (2). Office (2) is free, so the inner call returns
     * null and Office (2) is returned.
     */
    public final String findAvailableName(String baseName) {
        AccountBase duplicate = accountStore.getAccountByName(baseName);
        if (duplicate != null) {
            Matcher matchSuffix = Pattern.compile("\\(([0-9]+)\\)$").matcher(duplicate.getName());
            int nameOffset = 0;
            if (matchSuffix.find()) {
                nameOffset = Integer.valueOf(matchSuffix.group(1));
            }
            String candidate = existingAccount.getName() + " (" + (nameOffset + 1) + ")";
            String availableName = findAvailableName(candidate);
            return availableName == null ? candidate : availableName;
        }
        return null;
    }

    public interface DuplicateAccountListener {
        void onAccountResolved();
    }
}
