/*
 * Startup step that asks the app's connectivity monitor to refresh its network info, but only when
 * its state is DISCONNECTED. Other states are left alone.
 */
package valnorel;

import android.app.Activity;

import com.valnorel.android.phone.ValnorelApp;

public class ReconnectTrigger implements ActivityTrigger {
    @Override
    public void trigger(Activity activity) throws TriggerException {
        NetworkConnection networkInfo = ValnorelApp.getInstance().connectivityMonitor;
        if (networkInfo.getState().equals(NetworkConnection.ConnectionState.DISCONNECTED))
            networkInfo.refreshNetworkInfo();
    }
}
