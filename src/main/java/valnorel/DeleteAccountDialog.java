/*
 * Confirms deletion of one account record. On confirm it clears the account's MWI info when push
 * is enabled and, if a live SIP account exists, detaches and disconnects it. It then deletes the
 * record from the account store and notifies the listener.
 */
package valnorel;

import android.app.Dialog;
import android.content.Context;
import android.view.View;

import com.valnorel.android.accounts.mwi.MwiManager;
import com.valnorel.android.phone.ValnorelApp;
import com.valnorel.android.zoiperbeta.app.R;

public class DeleteAccountDialog extends BaseDialog2 {
    public AccountRecord account;
    public SingletonEventHandler callManager;
    public ValnorelApp app;
    public ValnorelDatabase accountStore;
    public DeleteAccountListener listener;

    public DeleteAccountDialog(AccountRecord account,
                               SingletonEventHandler callManager,
                               ValnorelApp app,
                               ValnorelDatabase accountStore,
                               Context context,
                               DeleteAccountListener listener) {
        this.account = account;
        this.callManager = callManager;
        this.app = app;
        this.accountStore = accountStore;
        this.listener = listener;

        FRAGMENT_TAG = "DeleteAccountFragment";
        getConfig().setTitle(context.getString(R.string.delete_account_prompt))
                .setNegativeText(context.getString(R.string.button_cancel));
    }

    @Override
    public void onPositive(View view, Dialog ownerDialog) {
        super.onPositive(view, ownerDialog);

        SipUserAccount sipUserAccount = callManager.findByAccountId(account.getAccountId());
        // Called before the null check, so removeSingleUserInfo can receive null when the account
        // id has no live SIP account.
        removeMwiInfo(sipUserAccount);

        if (sipUserAccount != null) {
            // A true result means the account had an active call. Only a toast is shown, and
            // deletion continues.
            if (sipUserAccount.unlinkFromManager(callManager)) {
                ToastHelper.showToast(R.string.toast_account_has_active_call);
            }

            long userId = sipUserAccount.getCurrentUserId();
            // The X-Push-Stop header is added for the account's current user id before the
            // disconnect call.
            ValnorelApp.getInstance().getPushManager().addXPushStopHeader(userId);
            app.nativeCore.disconnectAccount(account, true, true, false);
        }

        // The stored record is deleted whether or not a live SIP account was found.
        accountStore.deleteAccount(account);

        listener.onAccountDeleted();
    }

    public final void removeMwiInfo(SipUserAccount sipUserAccount) {
        if (FeatureFlags2.isPushEnabled()) {
            MwiManager.getInstance().removeSingleUserInfo(sipUserAccount);
        }
    }

    public void setListener(DeleteAccountListener listener) {
        this.listener = listener;
    }

    public interface DeleteAccountListener {
        void onAccountDeleted();
    }
}
