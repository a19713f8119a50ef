/*
 * Builds and shows a one-button dialog that reports a bad expiration time. The message comes from
 * the HOST_NAME, EXPIRATION_TIME and METRIC extras of the intent given to the constructor. The
 * activity is resolved once through ActivityUtils and kept with the intent for the later calls.
 */
package valnorel;

import android.app.Activity;
import android.app.Fragment;
import android.app.FragmentManager;
import android.content.Intent;

import androidx.appcompat.app.AppCompatActivity;

import com.valnorel.android.zoiperbeta.app.R;

public class BadExpirationHandler {

    public AppCompatActivity compatActivity;
    public Intent intent;

    public BadExpirationHandler(Activity context, Intent i) {
        compatActivity = ActivityUtils.findAppCompatActivity(context);
        intent = i;
    }

    /**
     * Shows the bad expiration time dialog unless one is already present.
     */
    public void showBadExpirationDialog() {
        FragmentManager fM = compatActivity.getFragmentManager();
        Fragment fragment = fM.findFragmentByTag("BadExpirationTimeFragment");
        if (fragment != null) {
            return;
        }

        BaseDialog2 confirmDialogFragment = new BaseDialog2("BadExpirationTimeFragment");
        confirmDialogFragment.getConfig()
                .setMessage(buildBadExpirationMessage())
                .setPositiveText(compatActivity.getString(R.string.ok));
        confirmDialogFragment.show(compatActivity.getSupportFragmentManager());
    }

    public final String buildBadExpirationMessage() {
        String hostName = intent.getStringExtra("HOST_NAME");
        String expiration = intent.getStringExtra("EXPIRATION_TIME");
        String metric = intent.getStringExtra("METRIC");
        // The three extras fill the string's format arguments in this order; an extra absent from
        // the intent reads as null and is formatted as such.
        return compatActivity.getString(R.string.bad_expiration_time, hostName, expiration, metric);
    }
}
