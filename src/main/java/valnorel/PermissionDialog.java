/*
 * Tells the user why a permission is needed. When the user accepts, it opens the system
 * app-details settings screen for this package so the permission can be granted there. The message
 * is either passed in directly or built by inserting a localized permission name, chosen by
 * PermissionType, into a format string. Both constructors set the same positive and negative
 * button texts.
 */
package valnorel;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;
import android.view.View;

import com.valnorel.android.zoiperbeta.app.R;

public class PermissionDialog extends BaseDialog2 {

    public enum PermissionType {
        CONTACTS,
        PHONE,
        MICROPHONE,
        STORAGE,
        CAMERA,
        LOCATION,
        BLUETOOTH;

        /**
         * Builds a new array on every call, listing every type in declaration order, so a caller
         * can change its copy without affecting anyone else.
         */
        public static PermissionType[] allTypes() {
            return new PermissionType[]{CONTACTS, PHONE, MICROPHONE, STORAGE, CAMERA, LOCATION, BLUETOOTH};
        }
    }

    public PermissionDialog(Context context, String message) {
        getConfig()
                .setPositiveText(context.getString(R.string.permission_dialog_positive_action))
                .setNegativeText(context.getString(R.string.permission_dialog_negative_action))
                .setMessage(message);
    }

    public PermissionDialog(Context context, PermissionType type) {

        // permission_dialog_text is a format string that takes one string argument; for
        // MICROPHONE, for example, the localized microphone label is substituted into it.
        String text = String.format(context.getString(R.string.permission_dialog_text), getPermissionText(context, type));

        getConfig()
                .setPositiveText(context.getString(R.string.permission_dialog_positive_action))
                .setNegativeText(context.getString(R.string.permission_dialog_negative_action))
                .setMessage(text);
    }

    @Override
    public void onPositive(View view, Dialog ownerDialog) {

        // The settings screen starts before the base handler runs, using the button view's
        // context. The package URI built from getPackageName points the settings page at this app
        // in particular.
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        Uri uri = Uri.fromParts("package", view.getContext().getPackageName(), null);
        intent.setData(uri);
        view.getContext().startActivity(intent);

        super.onPositive(view, ownerDialog);
    }

    @Override
    public void onNegative(View view, Dialog ownerDialog) {
        super.onNegative(view, ownerDialog);
    }

    /**
     * Maps each PermissionType to its localized label; every enum constant has its own case.
     */
    public final String getPermissionText(Context context, PermissionType type) {

        switch (type) {
            case BLUETOOTH:
                return context.getString(R.string.permission_dialog_bluetooth_type);
            case CAMERA:
                return context.getString(R.string.permission_dialog_camera_type);
            case CONTACTS:
                return context.getString(R.string.permission_dialog_contacts_type);
            case LOCATION:
                return context.getString(R.string.permission_dialog_location_type);
            case MICROPHONE:
                return context.getString(R.string.permission_dialog_microphone_type);
            case PHONE:
                return context.getString(R.string.permission_dialog_phone_type);
            case STORAGE:
                return context.getString(R.string.permission_dialog_storage_type);
        }

        return "";
    }
}
