/*
 * Groups read contacts, write contacts and get accounts into one set that is checked together. Its
 * requested flag is stored under the contacts key, which PermissionPreferences uses for all three.
 * Requests go through the contacts PermissionDialog.
 */
package valnorel;

import android.Manifest;
import android.app.Activity;

/**
 * Permissions for using contacts.
 */

public class ContactsPermissionHelper extends BasePermissionHelper {
    public String[] permissions = new String[]{Manifest.permission.READ_CONTACTS,
            Manifest.permission.WRITE_CONTACTS, Manifest.permission.GET_ACCOUNTS};

    @Override
    public String[] getPermissions() {
        return permissions;
    }

    @Override
    public void showRequestDialog(Activity activity) {
        new PermissionDialog(activity, PermissionDialog.PermissionType.CONTACTS)
                .show(ActivityUtils.findAppCompatActivity(activity).getSupportFragmentManager());
    }
}
