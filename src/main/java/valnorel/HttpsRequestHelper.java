/*
 * Handles TLS failures: isSslError recognises them by exception names inside a message, and
 * sendRequest asks the user through HttpsCertAcceptDialog, falling back to a toast.
 */
package valnorel;

import android.app.Activity;

import androidx.fragment.app.FragmentActivity;

public class HttpsRequestHelper {
    public static void sendRequest(Activity activity, final String message, ApiRequest apiRequest) {
        BaseDialog2 confirmFragment = new HttpsCertAcceptDialog(activity, apiRequest, message);
        FragmentActivity fragmentActivity = ActivityUtils.findAppCompatActivity(activity);
        try {
            // If showing the dialog throws IllegalStateException, as a fragment manager does once
            // its state is saved, the message is logged and shown as a toast instead.
            confirmFragment.show(fragmentActivity.getSupportFragmentManager());
        } catch (IllegalStateException e) {
            Logger.log("HTTPSRequest", "onErrorResponse: getMessage=" + message);
            ToastHelper.makePositiveToast(activity, message);
        }
    }

    public static boolean isSslError(String message) {
        if (message == null) {
            return false;
        }
        // A plain substring match, so "javax.net.ssl.SSLPeerUnverifiedException: ..." counts as an
        // SSL error; null yields false.
        return message.contains("SSLPeerUnverifiedException")
                || message.contains("CertPathValidatorException")
                || message.contains("SSLProtocolException");
    }
}
