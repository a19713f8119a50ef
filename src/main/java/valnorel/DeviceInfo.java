/*
 * Collects strings that describe the device and the install for server request parameters. These
 * are the joined account names, a fallback device ID, the app version name and code, the package
 * name, the build manufacturer and model, and a new nonce.
 */
package valnorel;

import android.text.TextUtils;
import android.os.Build;

import com.valnorel.android.phone.ValnorelApp;

public final class DeviceInfo {
    public static String getGoogleAccount() {
        // Joins the account names with commas. An empty list gives an empty string.
        return TextUtils.join(",", ActivityUtils.getGoogleAccountNames(ValnorelApp.getInstance()));
    }

    public static String getDeviceId() {
        // Builds a new DeviceIdentifier on each call and returns its fallback ID.
        return new DeviceIdentifier(ValnorelApp.getInstance()).getFallbackId();
    }

    public static String getVersionName() {
        return ValnorelApp.getInstance().versionName;
    }

    public static String getVersionCode() {
        return String.valueOf(ValnorelApp.getInstance().versionCode);
    }

    public static String getNonce() {
        // Each call generates a new nonce, so a request must use a single call for the value it
        // sends.
        return String.valueOf(NonceUtils.generateNonce());
    }

    public static String getManufacturer() {
        return Build.MANUFACTURER;
    }

    public static String getModel() {
        return Build.MODEL;
    }

    public static String getPackageName() {
        return ValnorelApp.getInstance().getApplicationContext().getPackageName();
    }
}
