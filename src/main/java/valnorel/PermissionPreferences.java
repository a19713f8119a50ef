/*
 * Persists, for each permission group, whether its permissions were ever requested, under a
 * group-wide key derived from one permission. The store is set by the constructor and is used only
 * through getBoolean and putBoolean.
 */
package valnorel;

import android.Manifest;

public class PermissionPreferences {
    public PreferenceStore preferences;

    public PermissionPreferences(PreferenceStore preferences) {
        this.preferences = preferences;
    }

    /**
     * Only the first permission decides the key, so each array must start with a permission of its
     * group; an empty array throws ArrayIndexOutOfBoundsException. A group never marked reads
     * false.
     */
    public boolean isRequested(String[] permissions) {
        final String key = getPreferenceKey(permissions[0]);
        return preferences.getBoolean(key, false);
    }

    public void markRequested(String[] permissions) {
        final String key = getPreferenceKey(permissions[0]);
        // Only ever writes true; no method here clears the flag.
        preferences.putBoolean(key, true);
    }

    public final String getPreferenceKey(String permission) {
        String key;
        // Permissions of one group map to one key, so asking for READ_CONTACTS also counts as
        // asking for GET_ACCOUNTS.
        switch (permission) {
            case Manifest.permission.READ_EXTERNAL_STORAGE:
            case Manifest.permission.WRITE_EXTERNAL_STORAGE:
                key = "key_permission_storage_requested";
                break;
            case Manifest.permission.RECORD_AUDIO:
                key = "key_permission_mic_requested";
                break;
            case Manifest.permission.ACCESS_COARSE_LOCATION:
            case Manifest.permission.ACCESS_FINE_LOCATION:
                key = "key_permission_location_requested";
                break;
            case Manifest.permission.CAMERA:
                key = "key_permission_camera_requested";
                break;
            case Manifest.permission.GET_ACCOUNTS:
            case Manifest.permission.WRITE_CONTACTS:
            case Manifest.permission.READ_CONTACTS:
                key = "key_permission_contacts_requested";
                break;
            case Manifest.permission.READ_PHONE_STATE:
            case Manifest.permission.CALL_PHONE:
                key = "key_permission_phone_requested";
                break;
            case Manifest.permission.BLUETOOTH_CONNECT:
            case Manifest.permission.BLUETOOTH_SCAN:
                key = "key_permission_bluetooth_requested";
                break;
            // Unmapped permissions all share the same fallback key, so their requested flags are
            // not kept apart; debug logging names the permission.
            default:
                if (LogFlags.isDebugLogging()) {
                    Logger.log("PermissionsHelper",
                            "getKeyForPermission default case for " + permission);
                }
                key = "";
                break;
        }
        return key;
    }
}
