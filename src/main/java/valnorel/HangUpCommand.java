/*
 * Ends a call: local media is stopped first, then b8 receives the numeric call id.
 */
package valnorel;

public class HangUpCommand extends CallAwareCommand {
    public HangUpCommand(Call2 call2) {
        super(call2);
    }

    @Override
    public void execute() {
        // A null call makes this a no-op. Media stays stopped even if b8 fails.
        if (this.call != null) {
            this.call.getMediaController().stopAll();
            try {
                ContactServices.getInstance().b8(Long.valueOf(this.call.getId()));
            } catch (RegistrationException e) {
            }
        }
    }
}
