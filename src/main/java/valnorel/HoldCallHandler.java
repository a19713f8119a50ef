package valnorel;

/**
 * Handler that plays an in-call tone and refreshes the call.
 */
public class HoldCallHandler implements CallHandler {
    @Override
    public void handleCall(CallManager callManager, Call2 call) {
        call.setState(this);
        // Tone 5 is passed as given; refreshCall then follows without adding the call again.
        call.getMediaController().playInCallTone(5);
        callManager.refreshCall(call);
    }

    /**
     * Returns the unique identifier of the handler.
     *
     * @return the handler ID
     */
    @Override
    public int getId() {
        // Matches the value 10 that CallStateNames labels "ringing".
        return 10;
    }
}
