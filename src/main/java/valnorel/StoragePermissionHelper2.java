/*
 * Storage permission group with read and write external storage. hasPermissions always returns
 * true, so callers never see storage as missing through this helper, and
 * syncSettingsWithPermissions checks storage availability itself. Its requested flag uses the
 * storage key, and requests use the storage PermissionDialog.
 */
package valnorel;

import android.Manifest;
import android.app.Activity;
import android.content.Context;

public class StoragePermissionHelper2 extends BasePermissionHelper {

    public String[] permissions = new String[]{Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE};

    @Override
    public boolean hasPermissions(Context context) {
        // Storage permissions are always reported as granted
        return true;
    }

    @Override
    public String[] getPermissions() {
        return permissions;
    }

    @Override
    public void showRequestDialog(Activity activity) {
        new PermissionDialog(activity, PermissionDialog.PermissionType.STORAGE)
                .show(ActivityUtils.findAppCompatActivity(activity).getSupportFragmentManager());
    }
}
