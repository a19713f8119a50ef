/*
 * Names fine location as the only permission to check; its requested flag shares the location key
 * with coarse location. Requests go through the location variant of PermissionDialog.
 */
package valnorel;

import android.Manifest;
import android.app.Activity;

public class LocationPermissionHelper extends BasePermissionHelper {

    public String[] permissions = new String[]{Manifest.permission.ACCESS_FINE_LOCATION};

    @Override
    public String[] getPermissions() {
        return permissions;
    }

    @Override
    public void showRequestDialog(Activity activity) {
        new PermissionDialog(activity, PermissionDialog.PermissionType.LOCATION)
                .show(ActivityUtils.findAppCompatActivity(activity).getSupportFragmentManager());
    }
}
