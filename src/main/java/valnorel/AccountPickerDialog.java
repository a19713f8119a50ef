/*
 * Collects a voicemail extension in a yes/no dialog built from the voicemail extension layout. On
 * yes it trims the entry, saves it on the account in the database, and broadcasts a local call
 * intent for that extension tagged with the account's configuration id. No does nothing beyond
 * what the base dialog does.
 */
package valnorel;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.valnorel.android.context.ActionBroadcastReceiver;
import com.valnorel.android.phone.ValnorelApp;
import com.valnorel.android.zoiperbeta.app.R;

/**
 * Asked by the dialpad when voicemail is dialled for an account that has no voicemail number
 * (neither its own extension nor an MWI mailbox): the user enters the account's voicemail
 * extension (VoicemailExtensionDialog), which is stored with the account and dialled from it.
 */
public class AccountPickerDialog extends BaseDialog2 {

    public final AccountRecord account;
    public final Activity activity;

    public AccountPickerDialog(AccountRecord account, Activity activity) {
        this.account = account;
        this.activity = activity;
        FRAGMENT_TAG = "AccountPickerDialogFragment";
        getConfig().setTitle(account.getName())
                .setMessage(activity.getString(R.string.voicemail_extension_insturctions))
                .setPositiveText(activity.getString(R.string.yes))
                .setNegativeText(activity.getString(R.string.no));
    }

    @Override
    public int getLayoutRes() {
        return R.layout.voicemail_extension_dialog;
    }

    @Override
    public DialogController createDialog(Context context) {
        return new VoicemailExtensionDialog(context);
    }

    @Override
    public void onPositive(View view, Dialog ownerDialog) {
        super.onPositive(view, ownerDialog);
        EditText extensionText = view.findViewById(R.id.voicemail_extension_edittext);
        // Trimmed so stray spaces around the typed number are neither stored nor dialled. An empty
        // entry is still saved and dialled as it stands.
        String extension = extensionText.getText().toString().trim();

        account.setVoicemailExtensions(extension);
        // Saved before the call is sent, so the stored account already holds the extension when
        // the call goes out.
        ValnorelDatabase.getInstance().updateAccount(account);

        // Dialled from the account, as the dialpad dials a known voicemail number.
        Intent intent = ActionBroadcastReceiver.getCallIntent(activity, extension,
                "A Dial Event", "A Dial from Dialer");
        // EXTRA_USER_ID carries the configuration id that configStore maps from this account's id,
        // which names the account to dial from.
        intent.putExtra("EXTRA_USER_ID",
                ValnorelApp.getInstance().configStore.getIdByAccountId(account.getAccountId()));
        LocalBroadcastManager.getInstance(activity).sendBroadcast(intent);
    }
}
