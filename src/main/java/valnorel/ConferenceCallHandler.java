/*
 * Ends a terminated call, then stops it when it was in the conference state and is its
 * conference's primary call, or has no conference.
 */
package valnorel;

/**
 * Terminated-state handler for calls that may belong to a conference.
 */
public class ConferenceCallHandler extends AbstractTerminatedState {
    @Override
    public void handleCall(CallManager callManager, Call2 call) {
        call.setRemoteOnHold(true);
        // Captured before super.handleCall, so the check below uses the state the call arrived
        // with.
        int callState = call.getState();
        super.handleCall(callManager, call);
        // State 9 is the conference state
        if (callState == 9) {
            try {
                ConferenceManager conferenceManager = ConferenceManager.getInstance();
                Conference conferenceCallManager =
                        conferenceManager.findConferenceByCall(call);
                Call2 conferenceCall = conferenceCallManager.getPrimaryCall();
                if (conferenceCall != null) {
                    if (conferenceCall.equals(call)) {
                        conferenceCall.onStop();
                    }
                }
            } catch (ConferenceNotFoundException e) {
                call.onStop();
            }
        }
    }
}
