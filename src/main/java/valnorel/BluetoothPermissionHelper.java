/*
 * Requests the Bluetooth connect and scan permissions, which exist as runtime permissions only
 * from Android 12 (API 31). Below that level hasPermissions reports them as granted without asking
 * the system; from 12 on, the base class checks both. Requests are shown through the Bluetooth
 * variant of PermissionDialog.
 */
package valnorel;

import android.Manifest;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.os.Build;

/**
 * Permission helper for Bluetooth restriction introduced in Android 12.
 */

public class BluetoothPermissionHelper extends BasePermissionHelper {

    @TargetApi(Build.VERSION_CODES.S)
    public final String[] permissions = {Manifest.permission.BLUETOOTH_CONNECT, Manifest.permission.BLUETOOTH_SCAN};

    @Override
    public String[] getPermissions() {
        return permissions;
    }

    @Override
    public boolean hasPermissions(Context context) {
        return AndroidVersions.isAtLeastS() ? super.hasPermissions(context) : true;
    }

    @Override
    public void showRequestDialog(Activity activity) {
        new PermissionDialog(activity, PermissionDialog.PermissionType.BLUETOOTH)
                .show(ActivityUtils.findAppCompatActivity(activity).getSupportFragmentManager());
    }
}
