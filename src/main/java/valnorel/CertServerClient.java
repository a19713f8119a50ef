/*
 * Requests a certificate kept at a fixed path under the app's files directory, and can delete that
 * stored file. The constructor gathers the device identifier, the ContactServices instance and the
 * path, and requestCertificate passes these on together with configuration values.
 */
package valnorel;

import android.content.Context;
import android.os.Build;

import com.valnorel.android.phone.ValnorelApp;

import java.io.File;

public class CertServerClient {
    public ContactServices certManager;
    public String certPath;
    public String deviceId;

    public CertServerClient() {
        Context context = ValnorelApp.getContext();
        deviceId = new DeviceIdentifier(context).getFallbackId();
        certManager = ContactServices.getInstance();
        certPath = context.getFilesDir() + "/zcrt";
    }

    /**
     * Does nothing when no file exists at certPath.
     */
    public void clearCache() {
        File cert = new File(certPath);
        if (cert.exists()) {
            cert.delete();
        }
    }

    public void requestCertificate(String cn, String authCode) {
        try {

            String model = Build.MANUFACTURER + " " + Build.MODEL;
            String country = ConfigStore.getConfiguration().getString(805);
            String orgid = ConfigStore.getConfiguration().getString(802);

            // Failures arrive as RegistrationException and are only logged, so callers get no
            // signal that the request failed.
            certManager.j7(certPath, null, 18, null,
                    cn, authCode, deviceId, null, country, deviceId, model, orgid, 120);

        } catch (RegistrationException e) {
            Logger.log("CertServer", "Cert server wrapper exception " + e.getMessage());
        }
    }
}
