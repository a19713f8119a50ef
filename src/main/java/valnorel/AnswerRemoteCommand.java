/*
 * Answers a call with video: video is enabled for the call, the shared answer sequence runs, and
 * the hold handler then processes the answered call.
 */
package valnorel;

public class AnswerRemoteCommand extends AnswerCallCommand {
    public AnswerRemoteCommand(Call2 call2) {
        super(call2);
    }

    @Override
    public void execute() {
        try {
            NativeBridge.getInstance().enableVideo(Long.valueOf(this.call.getId()));
        } catch (RegistrationException e) {
            e.printStackTrace();
        }
        super.execute();
        // Runs after super.execute returns, whether the answer applied the active or the released
        // state.
        new CallHoldHandler(this.call).handleAnsweredCall();
    }
}
