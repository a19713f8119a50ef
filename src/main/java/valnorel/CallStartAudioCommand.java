/*
 * Requests in-call audio focus asynchronously with the app context, then passes the call id to
 * ContactServices.c4; a RegistrationException is ignored.
 */
package valnorel;

import com.valnorel.android.phone.ValnorelApp;

public class CallStartAudioCommand extends CallAwareCommand {

    public CallStartAudioCommand(Call2 call) {
        super(call);
    }

    @Override
    public void execute() {
        try {
            AudioModeProvider.getInstance().acquireFocusInCallAsync(ValnorelApp.getContext());
            ContactServices.getInstance().c4(Long.valueOf(call.getId()));
        } catch (RegistrationException e) {
        }
    }
}
