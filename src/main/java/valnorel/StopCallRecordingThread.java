/*
 * run passes the stored call id to the engine's c7 on its own thread. A RegistrationException is
 * only logged, and unlike the start thread, the recording ids in CallService are left alone.
 */
package valnorel;

/**
 * Stops the engine's recording of one call, off the calling thread.
 */
public class StopCallRecordingThread extends Thread {
    public final long callId;

    public StopCallRecordingThread(long callId) {
        // The named thread shows up in thread dumps and logs.
        super("StopCallRecordingThread");
        this.callId = callId;
    }

    @Override
    public void run() {
        if (LogFlags.isDebugLogging()) {
            Logger.log("StopCallRecording", "callId=" + callId);
        }
        try {
            ContactServices.getInstance().c7(callId);
        } catch (RegistrationException e) {
            Logger.log("StopCallRecording", "stop recording failed " + e.getMessage());
        }
    }
}
