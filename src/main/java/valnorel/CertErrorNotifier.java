/*
 * Checks two guards, then opens CertErrorActivity for one waiting host, passing its endpoint
 * wrapped in a parcel under "info_parcel". It does not remove that entry from the map.
 */
package valnorel;

import android.app.Activity;
import android.content.Intent;

import com.valnorel.android.context.database.model.TLSCertInfoModelParcel;
import com.valnorel.android.ui.CertErrorActivity;

import java.util.Map;

/**
 * Startup step that shows a TLS certificate error still waiting in ContactServices' cert error
 * map: the engine opens the error screen only for the first host, so a second host's error waits
 * there. One error is shown at a time; nothing is shown while the screen is up, nor within the
 * dismiss guard's 2 seconds after its Back button.
 */
public class CertErrorNotifier implements ActivityTrigger {

    @Override
    public void trigger(Activity activity) {
        if (CertErrorActivity.isShowing() || CertErrorDialogController.getDismissGuard()) {
            return;
        }
        Map<String, ServerEndpoint> certErrors = ContactServices.getInstance().getCertErrors();
        // The loop body returns after the first entry, so only the first endpoint the map yields
        // is shown; an empty map shows nothing.
        for (ServerEndpoint endpoint : certErrors.values()) {
            Intent intent = new Intent(activity, CertErrorActivity.class);
            intent.putExtra("info_parcel", new TLSCertInfoModelParcel(endpoint));
            activity.startActivity(intent);
            return;
        }
    }
}
