/*
 * Moves a call into disconnected state 8, but only once: a call already in state 8 returns at
 * once. After setting the state, it stops the call's recording if one is running. The disconnect
 * cause then chooses between a tone and an audio reset. Next it stops the ringer and schedules the
 * disconnect with the manager. Finally it notifies listeners, reports the disconnect, sets the
 * event dispatcher level to 1 and drops the call's pending video entry.
 */
package valnorel;

import com.valnorel.android.phone.ValnorelApp;

public class DisconnectedState implements CallHandler {

    @Override
    public int getId() {
        return 8;
    }

    @Override
    public void handleCall(CallManager callManager, Call2 call) {

        if (LogFlags.isDebugLogging()) {
            Logger.log("DisconnectedState", "change - start");
        }

        // Guards against running the teardown twice, which would repeat tones, notifications and
        // scheduling.
        if (call.getState() == getId()) {
            return;
        }

        call.setState(this);

        if (CallRecordingSession.isRecordingCall(Long.valueOf(call.getId()))) {
            call.getMediaController().stopRecording(false);
        }
        handleDisconnectCause(call, callManager);
        if (LogFlags.isDebugLogging()) {
            Logger.log("DisconnectedState", "change - call stop ringer");
        }
        call.getMediaController().stopRinger();
        if (LogFlags.isDebugLogging()) {
            Logger.log("DisconnectedState", "change - finish stop ringer");
        }

        callManager.scheduleDisconnect(call);
        if (LogFlags.isDebugLogging()) {
            Logger.log("DisconnectedState", "change - removeDelayed called");
        }

        callManager.notifyListenersOfCall(call);
        callManager.notifyCallDisconnected(call);

        if (LogFlags.isDebugLogging()) {
            Logger.log("DisconnectedState", "change - notify methods called");
        }

        ValnorelApp.getInstance().getEventDispatcher().level = 1;

        VideoCodecUtils.removePending(call.getId());

        if (LogFlags.isDebugLogging()) {
            Logger.log("DisconnectedState", "change - finish");
        }

    }

    public final void handleDisconnectCause(Call2 call, CallManager callManager) {
        // Example: second value 16 with code 3 and zero duration stops media and resets audio; any
        // other 16 plays tone 3, 17 plays tone 2, and every other value stops media and resets.
        switch (call.getDisconnectCause().getSecondValue()) {
            case 16:
                if (call.getDisconnectCause().getCode() == 3
                        && call.getDuration() == 0) {
                    call.getMediaController().stopAll();
                    resetAudio(callManager);
                } else {
                    call.getMediaController().playInCallTone(3);
                }
                break;
            case 17:
                call.getMediaController().playInCallTone(2);
                break;
            default:
                call.getMediaController().stopAll();
                resetAudio(callManager);
                break;
        }
    }

    public final void resetAudio(CallManager callManager) {
        if (LogFlags.isDebugLogging()) {
            Logger.log("DisconnectedState", "resetAudio - start");
        }
        // The reset runs only when CallManager2.shouldResetAudio approves it for the shared
        // CallManager instance, not the one passed in.
        if (CallManager2.shouldResetAudio(CallManager.getInstance())) {
            if (LogFlags.isDebugLogging()) {
                Logger.log("DisconnectedState", "resetAudio - do the reset");
            }
            AudioModeProvider.getInstance().resetAudioAsync(ValnorelApp.getContext());
        }
    }
}
