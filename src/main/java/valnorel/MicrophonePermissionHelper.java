/*
 * Names the audio recording permission for the base checks and the microphone requested flag, and
 * shows the microphone PermissionDialog when asking. The settings sync in StoragePermissionHelper
 * reads it to decide whether auto answer stays on.
 */
package valnorel;

import android.Manifest;
import android.app.Activity;

public class MicrophonePermissionHelper extends BasePermissionHelper {

    public String[] permissions = new String[]{Manifest.permission.RECORD_AUDIO};

    @Override
    public String[] getPermissions() {
        return permissions;
    }

    @Override
    public void showRequestDialog(Activity activity) {
        new PermissionDialog(activity, PermissionDialog.PermissionType.MICROPHONE)
                .show(ActivityUtils.findAppCompatActivity(activity).getSupportFragmentManager());
    }
}
