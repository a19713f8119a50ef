/*
 * Groups reading phone state and placing calls; both map to the phone requested flag.
 * StoragePermissionHelper resets the network run-on settings when this check fails. Requests go
 * through the phone PermissionDialog.
 */
package valnorel;

import android.Manifest;
import android.app.Activity;

/**
 * Permission that groups the control over phone calls.
 */

public class PhonePermissionHelper extends BasePermissionHelper {

    public String[] permissions = new String[]{
            Manifest.permission.READ_PHONE_STATE,
            Manifest.permission.CALL_PHONE
    };


    @Override
    public String[] getPermissions() {
        return permissions;
    }

    @Override
    public void showRequestDialog(Activity activity) {
        new PermissionDialog(activity, PermissionDialog.PermissionType.PHONE)
                .show(ActivityUtils.findAppCompatActivity(activity).getSupportFragmentManager());
    }
}
