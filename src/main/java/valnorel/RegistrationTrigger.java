package valnorel;

import android.app.Activity;

import com.valnorel.android.phone.ValnorelApp;

/**
 * Startup step that turns registration on.
 */
public class RegistrationTrigger implements ActivityTrigger {
    @Override
    public void trigger(Activity activity) {
        ValnorelApp.getInstance().setRegistrationEnabled(true);
    }
}
