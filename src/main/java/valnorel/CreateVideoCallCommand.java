/*
 * Places an outgoing video call. After y5 runs for the account and ring focus is requested,
 * NativeBridge creates the call. Its id is then registered with VideoCodecUtils as pending.
 */
package valnorel;

import com.valnorel.android.phone.ValnorelApp;

public class CreateVideoCallCommand extends TelephonyCommand {
    public final long accountId;
    public final String dialedNumber;

    public CreateVideoCallCommand(long accountId, String dialedNumber) {
        this.accountId = accountId;
        this.dialedNumber = dialedNumber;
    }

    @Override
    public void execute() {
        try {
            ContactServices.getInstance().y5(this.accountId);
            AudioModeProvider.getInstance().acquireFocusRingAsync(ValnorelApp.getContext());
            long callId = NativeBridge.getInstance().createVideoCall(this.accountId, this.dialedNumber);
            // The id is registered as its decimal string, and only when creation returned without
            // a RegistrationException.
            VideoCodecUtils.addPending(String.valueOf(callId));
            if (LogFlags.isDebugLogging()) {
                Logger.log("CreateVideoCall", "callId " + callId);
            }
        } catch (RegistrationException e) {
            // Logged even with debug logging off; nothing is registered as pending in this case.
            Logger.log("CreateVideoCall", "WrapperException " + e);
        }
    }
}
