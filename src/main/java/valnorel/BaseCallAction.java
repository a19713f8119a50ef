package valnorel;

/**
 * Base implementation for handling call actions.
 */
public abstract class BaseCallAction implements CallHandler {

    /**
     * Starts the automatic session for the given call.
     *
     * @param call the active call
     */
    public final void startSession(Call2 call) {
        AutoAnswerController autoAnswerController = new AutoAnswerController(call, CallSettingsHelper.getAnswerAfterSeconds(), CallSettingsHelper.isInstantAutoAnswerEnabled());
        autoAnswerController.startAutoAnswer();
    }

    /**
     * Handles the given call based on the current state and settings.
     *
     * @param callManager the call manager
     * @param call        the incoming or current call
     */
    @Override
    public void handleCall(CallManager callManager, Call2 call) {
        // The state is set before the call is added so the manager sees the call already holding
        // this handler.
        call.setState(this);
        callManager.addCall(call);
        // Auto-answer runs only when the setting is on and no primary call exists; otherwise
        // subclasses decide media behaviour, such as ringing.
        if (isStandalone(callManager)) {
            startSession(call);
        } else {
            handleState(call.getMediaController());
        }
        // Audio start is posted for every call, on both branches, before listeners are told the
        // call was added.
        new CommandPoster().submit(new CallStartAudioCommand(call));
        callManager.notifyCallAdded(call);
    }

    /**
     * Handles media actions for the call based on its state.
     *
     * @param mediaController the media controller associated with the call
     */
    public abstract void handleState(CallMedia mediaController);

    /**
     * Evaluated after addCall, so the primary call checked here may already be the call just
     * added.
     */
    public final boolean isStandalone(CallManager callManager) {
        return CallSettingsHelper.isAutoAnswerIncomingEnabled() && callManager.getPrimaryCall() == null;
    }
}
