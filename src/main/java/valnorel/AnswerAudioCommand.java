/*
 * Answers a call as audio only: video is switched off natively for the call's numeric id, then the
 * shared answer sequence runs.
 */
package valnorel;

public class AnswerAudioCommand extends AnswerCallCommand {
    public AnswerAudioCommand(Call2 call2) {
        super(call2);
    }

    @Override
    public void execute() {
        if (LogFlags.isDebugLogging()) {
            Logger.log("AnswerAudio", "execute - start");
        }
        try {
            // A RegistrationException here is dropped and answering still goes ahead; a
            // non-numeric id throws NumberFormatException before the answer runs.
            NativeBridge.getInstance().disableVideo(Long.parseLong(this.call.getId()));
        } catch (RegistrationException e) {
        }
        super.execute();
    }
}
