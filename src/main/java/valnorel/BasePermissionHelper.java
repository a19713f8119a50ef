/*
 * Supplies the shared permission logic, so each subclass only names its permissions and shows its
 * dialog. All instances share one static PermissionPreferences, built when the class first loads,
 * which records whether a permission group has been asked for. hasPermissions treats everything as
 * granted below Android M, where permissions are granted at install; otherwise checkPermissions
 * queries the system for each permission. shouldShowRationale reads the stored flag first, so
 * markPermissionsRequested must be called when a request is made or it always returns false.
 */
package valnorel;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;

import androidx.annotation.NonNull;

import com.valnorel.android.phone.ValnorelApp;

public abstract class BasePermissionHelper implements PermissionHelper {
    /**
     * Built in a static initializer, so ValnorelApp's context and preferences must be available
     * before any helper class is first loaded.
     */
    public static PermissionPreferences permissionPreferences =
            new PermissionPreferences(new SharedPreferencesStore(
                    ValnorelApp.getContext(),
                    ValnorelApp.getInstance().getPrefs()));

    @Override
    public void markPermissionsRequested() {
        permissionPreferences.markRequested(getPermissions());
    }

    @Override
    public boolean hasPermissions(Context context) {
        return Build.VERSION.SDK_INT < Build.VERSION_CODES.M || checkPermissions(context);
    }

    @Override
    public boolean shouldShowRationale(Activity activity) {
        // Before any request the system rationale flag is false as well, so without the stored
        // flag a never-asked permission would look like one that was refused for good.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M
                || !permissionPreferences.isRequested(getPermissions())) {
            return false;
        }
        for (String permission : getPermissions()) {
            // Returns true as soon as one permission has no rationale pending; with two
            // permissions where only the second returns false, the loop returns true on the
            // second.
            if (!activity.shouldShowRequestPermissionRationale(permission)) {
                return true;
            }
        }
        return false;
    }

    @TargetApi(Build.VERSION_CODES.M)
    private boolean checkPermissions(@NonNull Context context) {
        for (String permission : getPermissions()) {
            try {
                if (context.checkSelfPermission(permission)
                        == PackageManager.PERMISSION_DENIED) {
                    return false;
                }
            } catch (RuntimeException re) {
                // Only RuntimeExceptions whose message contains this text end the check as
                // granted, which also skips any permissions still left; all others propagate.
                if (re.getMessage().contains("Unknown exception code")) {
                    // Treat this platform failure as granted
                    return true;
                } else {
                    throw re;
                }
            }
        }
        return true;
    }
}
