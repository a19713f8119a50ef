/*
 * Places an outgoing call. It runs y5 for the account, requests ring audio focus, creates the call
 * through b5, and logs the returned id when debug logging is on.
 */
package valnorel;

import com.valnorel.android.phone.ValnorelApp;

public class CreateCallCommand extends TelephonyCommand {
    public final long accountId;
    public final String dialedNumber;

    public CreateCallCommand(long accountId, String dialedNumber) {
        this.accountId = accountId;
        this.dialedNumber = dialedNumber;
    }

    @Override
    public void execute() {
        try {
            ContactServices instance = ContactServices.getInstance();
            // If y5 throws a RegistrationException, focus and call creation are both skipped and
            // only the error is logged.
            instance.y5(this.accountId);
            AudioModeProvider.getInstance().acquireFocusRingAsync(ValnorelApp.getContext());
            long callId = instance.b5(this.accountId, this.dialedNumber);
            if (LogFlags.isDebugLogging()) {
                Logger.log("CreateCall", "callId " + callId);
            }
        } catch (RegistrationException e) {
            // This line is logged whether or not debug logging is on.
            Logger.log("CreateCall", "WrapperException " + e);
        }
    }
}
