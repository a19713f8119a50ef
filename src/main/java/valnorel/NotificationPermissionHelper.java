/*
 * Covers the post-notifications permission, which is a runtime permission only from Android 13
 * (API 33); below that hasPermissions reports it as granted without asking. Unlike the other
 * helpers, it builds the dialog from formatted text that includes the app name string.
 * PermissionPreferences has no mapping for this permission, so its requested flag falls to the
 * default case of getPreferenceKey.
 */
package valnorel;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.os.Build;

import com.valnorel.android.zoiperbeta.app.R;

public class NotificationPermissionHelper extends BasePermissionHelper {

    public final String[] permissions = new String[]{Manifest.permission.POST_NOTIFICATIONS};

    @Override
    public String[] getPermissions() {
        return permissions;
    }

    @Override
    public boolean hasPermissions(Context context) {
        return Build.VERSION.SDK_INT < Build.VERSION_CODES.TIRAMISU
                || super.hasPermissions(context);
    }

    @Override
    public void showRequestDialog(final Activity activity) {
        final String text = activity.getString(R.string.dialog_text_post_notifications_permission,
                activity.getString(com.rennotia.blueparrottsdk.R.string.app_name));
        new PermissionDialog(activity, text)
                .show(ActivityUtils.findAppCompatActivity(activity).getSupportFragmentManager());
    }
}
