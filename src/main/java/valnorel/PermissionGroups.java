/*
 * Factory for the permission helpers, one per group. Each call builds a new helper, but all of
 * them share the static PermissionPreferences in BasePermissionHelper, so requested flags persist
 * across instances. Storage is served by StoragePermissionHelper2; StoragePermissionHelper handles
 * broadcasts and settings sync instead.
 */
package valnorel;

public final class PermissionGroups {
    public static PermissionHelper getMicrophoneHelper() {
        return new MicrophonePermissionHelper();
    }

    public static PermissionHelper getStorageHelper() {
        return new StoragePermissionHelper2();
    }

    public static PermissionHelper getCameraHelper() {
        return new CameraPermissionHelper();
    }

    public static PermissionHelper getContactsHelper() {
        return new ContactsPermissionHelper();
    }

    public static PermissionHelper getPhoneHelper() {
        return new PhonePermissionHelper();
    }

    public static PermissionHelper getLocationHelper() {
        return new LocationPermissionHelper();
    }

    public static PermissionHelper getBluetoothHelper() {
        return new BluetoothPermissionHelper();
    }

    public static PermissionHelper getNotificationHelper() {
        return new NotificationPermissionHelper();
    }
}
