/*
 * Moves a call into active state 2. If the call comes from state 4 or 10 and a different call is
 * primary, onStart is first called on that other call's resolved target. The call then loses
 * remote hold, takes this state, may start its timer and recording, has all media stopped, leaves
 * any conference it leads, and is refreshed in the manager. The currentCall field carries the call
 * from handleCall into removeFromConference.
 */
package valnorel;

public class ActiveState implements CallHandler  {

    /**
     * Assigned at the start of each handleCall; removeFromConference reads it, so it must be set
     * before that method runs.
     */
    public Call2 currentCall;

    @Override
    public int getId() {
        return 2;
    }

    @Override
    public void handleCall(CallManager callManager, Call2 call) {

        if (LogFlags.isDebugLogging()) {
            Logger.log("ActiveState", "change - start");
        }

        currentCall = call;
        int previousState = call.getState();

        // Only a call leaving state 4 or 10 displaces another primary call; other transitions
        // leave the primary call alone.
        if (previousState == 4 || previousState == 10) {
            Call2 activeCall = callManager.getPrimaryCall();

            if (activeCall != null && !activeCall.equals(call)) {
                if (LogFlags.isDebugLogging()) {
                    Logger.log("ActiveState", "change - hold active call");
                }
                Call2.resolveTarget(activeCall).onStart();
            }
        }

        call.setRemoteOnHold(false);
        call.setState(this);

        if (LogFlags.isDebugLogging()) {
            Logger.log("ActiveState", "change - call set state");
        }

        if (call.isRecording()) {
            call.getTimeTracker().initialize();
        }

        // Recording starts only when record-all is on, this call id is not already recording, and
        // the user has not stopped recording.
        if (CallRecordingSession.isRecordAllCallsEnabled() && !CallRecordingSession.isRecordingCall(Long.valueOf(call
                .getId())) && !call.getMediaController().wasStoppedByUser()) {
            if (LogFlags.isDebugLogging()) {
                Logger.log("ActiveState", "change - start record");
            }
            call.getMediaController().startRecording();
        }
        call.getMediaController().stopAll();

        if (LogFlags.isDebugLogging()) {
            Logger.log("ActiveState", "change - stop media");
        }
        removeFromConference();

        if (LogFlags.isDebugLogging()) {
            Logger.log("ActiveState", "change - remove conference");
        }

        callManager.refreshCall(call);

        if (LogFlags.isDebugLogging()) {
            Logger.log("ActiveState", "change - finish");
        }

    }

    public final void removeFromConference() {
        ConferenceManager manager = ConferenceManager.getInstance();
        if (manager.isEmpty()) {
            return;
        }
        try {
            // A failed lookup throws ConferenceNotFoundException, which is caught below, so a call
            // without a conference is left as is.
            Conference conference = manager.findConferenceByCall(currentCall);

            Call2 primaryCall = conference.getPrimaryCall();
            if (primaryCall != null && primaryCall.equals(currentCall)) {
                manager.removeConference(conference);
            }
        } catch (ConferenceNotFoundException e) {
            // no conference for this call
        }
    }
}
