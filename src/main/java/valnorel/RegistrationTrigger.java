package valnorel;

import android.app.Activity;

import com.valnorel.android.phone.ValnorelApp;

/**
 * Startup step that turns the network callback back on after setActive(false) dropped it; a
 * no-op while it is registered.
 */
public class RegistrationTrigger implements ActivityTrigger {
    @Override
    public void trigger(Activity activity) {
        ValnorelApp.getInstance().setNetworkCallbackEnabled(true);
    }
}
