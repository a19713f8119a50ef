/*
 * Shared answer sequence for incoming calls. It requests ring audio focus, accepts the call
 * through the native engine by its numeric id, and clears mute. It then hands the call to the
 * chosen call-state handler. Subclasses adjust video first and then call this execute.
 */
package valnorel;

import com.valnorel.android.phone.ValnorelApp;

public abstract class AnswerCallCommand extends CallAwareCommand {
    public AnswerCallCommand(final Call2 call2) {
        super(call2);
    }
    
    @Override
    public void execute() {
        if (LogFlags.isDebugLogging()) {
            Logger.log("Answer", "execute - start");
        }
        final SipNativeEngine instance = ContactServices.getInstance();
        CallHandler callHandler = null;
        try {
            if (LogFlags.isDebugLogging()) {
                Logger.log("Answer", "execute - callAccept");
            }
            AudioModeProvider.getInstance().acquireFocusRingAsync(ValnorelApp.getContext());
            // Runs b7 with the call id parsed as a Long. A non-numeric id throws
            // NumberFormatException while callHandler is still null, so no state is applied.
            instance.b7(Long.valueOf(call.getId()));
            if (LogFlags.isDebugLogging()) {
                Logger.log("Answer", "execute - assign ActiveState");
            }
            callHandler = new ActiveState();
            if (LogFlags.isDebugLogging()) {
                Logger.log("Answer", "execute - onAudioModeChange");
            }
            AudioModeProvider.getInstance().getAudioMode();
            // Mute is cleared right after the call is accepted.
            AudioModeProvider.getInstance().setMuteAsync(ValnorelApp.getContext(), false, false);
        }
        catch (RegistrationException ex) {
            if (LogFlags.isDebugLogging()) {
                Logger.log("Answer", "execute - callAccept " + ex.getMessage());
            }
            // Any RegistrationException raised inside the try replaces the outcome with
            // ReleasedState, even one thrown after ActiveState was chosen.
            callHandler = new ReleasedState();
        }
        finally {
            // The chosen state is applied even when an unexpected error escapes.
            if (callHandler != null) {
                callHandler.handleCall(CallManager.getInstance(), this.call);
            }
        }
    }
}
