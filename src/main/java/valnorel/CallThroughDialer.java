/*
 * Places an outgoing call through the active account's call-through service. The constructor
 * captures the dial string and looks up the active account and its call-through settings.
 * startCallThrough then gives these to a CallThroughHandler2, with this object as its result
 * listener. The handler's callbacks either dial a returned number, show an error toast, or, on
 * request failure, dial the access number with the pin and the original string appended. Each dial
 * goes out through the system call intent and sets the applied flag in CallThroughPreferences.
 */
package valnorel;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.widget.Toast;

import com.valnorel.android.phone.ValnorelApp;

/**
 Handles making calls through the account's call-through service
 */
public class CallThroughDialer implements CallThroughHandler2.CallResultListener {
    public ValnorelDatabase registry;
    public String dialString;
    public AccountRecord account;
    public CallThrough accountSettings;

    public CallThroughDialer(String dialString) {
        this.registry = ValnorelDatabase.getInstance();
        this.dialString = dialString;
        loadAccount();
    }

    /**
     * Walks from the current configured account to its SIP user account, returning null if either
     * step yields nothing.
     */
    public static AccountRecord getActiveAccount() {
        final Account account = ValnorelApp.getInstance().configStore.getCurrent();
        if (account != null) {
            final SipUserAccount sipAcc = account.getUserAccount();
            if (sipAcc != null) {
                return (AccountRecord) sipAcc.getAccountInfo();
            }
        }
        return null;
    }

    public final void loadAccount() {
        this.account = getActiveAccount();
        // accountSettings is left unset here, and the methods below that read it need an active
        // account.
        if (this.account == null) {
            return;
        }
        accountSettings = this.registry.getCallThrough(this.account.getAccountId());
    }

    public final void dialCall(String num) {
        // Encoding keeps the ',' and '#' produced by buildDialString inside the tel URI instead of
        // letting them be read as URI syntax.
        Uri uri = Uri.parse("tel:" + Uri.encode(num));
        Intent intent = new Intent(Intent.ACTION_CALL, uri);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

        // The applied flag is stored before the call activity starts.
        new CallThroughPreferences(ValnorelApp.getContext()).setApplied(true);
        Context context = ValnorelApp.getContext();
        context.startActivity(intent);
    }

    @Override
    public void onDialNumber(String num) {
        dialCall(num);
    }

    @Override
    public void onError(String error) {
        ToastHelper.show(error, Toast.LENGTH_LONG);
    }

    @Override
    public void onRequestFailed() {
        // Falls back to dialing the access number directly, with the pin and target appended for
        // the dialer to send after connecting.
        String num = buildDialString();
        dialCall(num);
    }


    public boolean hasAccessNumber() {
        return accountSettings.hasAccessNumber();
    }

    public void startCallThrough() {
        CallThroughHandler2 callHandler = new CallThroughHandler2(this.account,
                this.dialString,
                this.accountSettings,
                this);
        callHandler.placeCall();
    }

    public final String buildDialString() {
        String pin = accountSettings.getPin();
        String access = accountSettings.getAccessNumber();
        // With access "100", pin "1234" and dial string "200", this yields "100,1234#200"; the
        // comma is a dialer pause before the pin is sent.
        return access + "," + pin + "#" + this.dialString;
    }
}
