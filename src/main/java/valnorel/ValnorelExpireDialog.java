/*
 * Builds a dialog, with no title and not cancelable, that tells the user this limited version has
 * expired, showing the build date in the message. It has two buttons. Each closes the dialog and,
 * when closeAppOnDismiss is set, exits the app right after. The store button first tries to open
 * the app's store page and shows a toast when nothing can handle it.
 */
package valnorel;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.valnorel.android.phone.ValnorelApp;
import com.valnorel.android.zoiperbeta.app.R;

public class ValnorelExpireDialog extends Dialog {
    public ValnorelApp app = ValnorelApp.getInstance();

    /**
     * Read from the click handlers, so changing it after construction still affects what the
     * buttons do.
     */
    public boolean closeAppOnDismiss = false;


    public ValnorelExpireDialog(final Context context, boolean closeAppOnDismiss) {
        super(context);

        this.closeAppOnDismiss = closeAppOnDismiss;

        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.valnorel_expire_dialog);
        // Because the dialog cannot be cancelled, back and outside taps do nothing; only the two
        // buttons close it.
        setCancelable(false);

        TextView expireMsgView = (TextView) findViewById(R.id.valnorel_expire_msg);
        // The expiry text is built from a string resource with the build date filled in.
        expireMsgView.setText(context.getString(R.string.limited_version_expired_msg, PhoneUtils.getBuildDate()));

        Button valnorelExpireOkBtn = (Button) findViewById(R.id.valnorel_expire_dilaog_button);

        valnorelExpireOkBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
                if (ValnorelExpireDialog.this.closeAppOnDismiss) {
                    PhoneUtils.exitApp();
                }
            }
        });

        Button zpoierOpenStoreBtn = (Button) findViewById(R.id.valnorel_expire_get_stable_version);

        zpoierOpenStoreBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // NEW_TASK allows starting the activity from a context that may not be an
                // Activity.
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.setData(Uri.parse("market://details?id=com.valnorel.android.app"));
                PackageManager packageManager = app.getPackageManager();
                // The resolveActivity check avoids starting an intent that no installed app can
                // handle; in that case a toast is shown instead.
                if (intent.resolveActivity(packageManager) != null) {
                    context.startActivity(intent);
                } else {
                    ToastHelper.showToast(context, R.string.can_not_access_google_play_store);
                }

                // Runs whether or not the store opened, so the dialog always closes and may exit
                // the app.
                dismiss();
                if (ValnorelExpireDialog.this.closeAppOnDismiss) {
                    PhoneUtils.exitApp();
                }
            }
        });
    }
}
