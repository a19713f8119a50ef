/*
 * Each handler wraps one Call2. The handle methods only set the call's flag or delegate to start
 * and enableVideo, which call NativeBridge with the call's id parsed as a long. Engine failures
 * arrive as RegistrationException and are logged, never rethrown.
 */
package valnorel;

/**
 * Video handling of one call: marks calls placed as video calls, flags a far-end request for
 * video, and turns the call's video on (upgrade) or off (downgrade) in the engine. The call's
 * active flag is its video flag.
 */
public class CallHoldHandler {
    public final Call2 call;

    public CallHoldHandler(Call2 call) {
        this.call = call;
    }

    /**
     * A call placed as a video call starts as one.
     */
    public void handle() {
        call.setActive(true);
    }

    /**
     * The far end asks for video: the call is flagged so the call screen offers the upgrade.
     */
    public void handleHold() {
        call.setActive(true);
    }

    /**
     * A call answered with video gets its video on.
     */
    public void handleAnsweredCall() {
        start();
    }

    /**
     * A video call that became active starts sending video.
     */
    public void handleActiveCall() {
        enableVideo();
    }

    /**
     * Upgrades the call to video.
     */
    public void start() {
        if (call == null) {
            return;
        }
        // The call is marked active only when the engine accepted the video request; on failure it
        // stays as it was.
        if (enableVideo()) {
            call.activate();
        }
    }

    /**
     * Downgrades the call to audio only.
     */
    public void stop() {
        if (call == null) {
            return;
        }
        try {
            // The call id must parse as a long, because the engine addresses calls by that number.
            NativeBridge.getInstance().disableVideo(Long.parseLong(call.getId()));
        } catch (RegistrationException e) {
            Logger.log("CallHoldHandler", "disableVideo " + e.getMessage());
        }
        // The flag is cleared even when the engine call failed and was only logged.
        call.deactivate();
    }

    public final boolean enableVideo() {
        try {
            NativeBridge.getInstance().enableVideo(Long.parseLong(call.getId()));
            return true;
        } catch (RegistrationException e) {
            Logger.log("CallHoldHandler", "enableVideo " + e.getMessage());
            return false;
        }
    }
}
