/*
 * Names the single camera permission for the shared checks in BasePermissionHelper, and shows the
 * camera variant of PermissionDialog when a request is due.
 */
package valnorel;

import android.Manifest;
import android.app.Activity;

public class CameraPermissionHelper extends BasePermissionHelper {

    public String[] permissions = new String[]{Manifest.permission.CAMERA};

    @Override
    public String[] getPermissions() {
        return permissions;
    }

    @Override
    public void showRequestDialog(Activity activity) {
        new PermissionDialog(activity, PermissionDialog.PermissionType.CAMERA)
                .show(ActivityUtils.findAppCompatActivity(activity).getSupportFragmentManager());
    }
}
