/*
 * Contract for one permission group: the permissions it covers, whether they are granted, whether
 * a request was made and the system now withholds its rationale, how to show a request dialog, and
 * recording that a request happened. Callers must record each request for shouldShowRationale to
 * work.
 */
package valnorel;

import android.app.Activity;
import android.content.Context;

public interface PermissionHelper {

    /**
     * @return list of permissions for which grant will be requested.
     */
    String[] getPermissions();

    /**
     * @return true if all permissions are granted or the application is running on pre-M
     * android, otherwise false.
     */
    boolean hasPermissions(Context context);

    /**
     * @return true if the permissions were requested before and the system no longer shows
     * a request rationale for at least one of them.
     */
    boolean shouldShowRationale(Activity activity);

    /**
     * Shows a permission dialog requesting permissions.
     *
     * @param activity on which the dialog will be shown
     */
    void showRequestDialog(Activity activity);

    /**
     * Marks these permissions as requested.
     */
    void markPermissionsRequested();
}
