/*
 * Collects a username and password from a custom layout and hands them to a CredentialsListener,
 * or reports a cancel. onViewCreated fills in the username field when a username was supplied, and
 * onPositive reads both fields back after the base handling has run. CredentialsDialogViewCreator
 * builds the dialog view, and dismissal is logged as an analytics event.
 */
package valnorel;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.EditText;

import com.valnorel.android.phone.ValnorelApp;
import com.valnorel.android.zoiperbeta.app.R;

public class ProviderCredentialsDialog extends BaseDialog2 {

    public CredentialsListener listener;
    public String username;

    public interface CredentialsListener {
        void onCredentialsEntered(String username, String password);

        void cancel();
    }

    public ProviderCredentialsDialog(CredentialsListener listener, String username) {
        this.username = username;
        this.listener = listener;
        FRAGMENT_TAG = "ProviderCredentialsDialogFragment";
    }

    @Override
    public void onPositive(View view, Dialog ownerDialog) {
        super.onPositive(view, ownerDialog);
        // Both EditText IDs come from the layout returned by getLayoutRes. The values are passed
        // on exactly as typed, without trimming or an empty check.
        EditText passwordEditText = view.findViewById(R.id.password);
        EditText usernameEditText = view.findViewById(R.id.username);
        listener.onCredentialsEntered(usernameEditText.getText().toString(), passwordEditText.getText().toString());
    }

    @Override
    public void onViewCreated(View view) {
        super.onViewCreated(view);
        EditText usernameEditText = view.findViewById(R.id.username);
        // With a null username, the field keeps whatever the layout defines.
        if (username != null) {
            usernameEditText.setText(username);
        }
    }

    @Override
    public void onNegative(View view, Dialog ownerDialog) {
        super.onNegative(view, ownerDialog);
        listener.cancel();
    }

    @Override
    public int getLayoutRes() {
        return R.layout.username_and_password_edit_texts;
    }

    @Override
    public DialogController createDialog(Context context) {
        return new CredentialsDialogViewCreator(context);
    }

    @Override
    public void onDismiss() {
        AnalyticsHelper.logEvent(ValnorelApp.getContext(), "provision_credentials_dialog_dismiss");
    }
}
