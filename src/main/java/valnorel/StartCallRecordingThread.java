/*
 * The constructor only stores the call id, file path, mode and format. run makes two engine calls
 * on the new thread, y6 with the format and then c6 with the path and mode. If either throws
 * RegistrationException, the call is taken out of CallService's recording ids, so that set does
 * not keep listing a recording that never started.
 */
package valnorel;

/**
 * Starts the engine's recording of one call into a file, off the calling thread.
 */
public class StartCallRecordingThread extends Thread {
    public final long callId;
    public final String filePath;
    public final RecordingMode recordingMode;
    public final RecordingFormat recordingFormat;

    public StartCallRecordingThread(long callId, String filePath, RecordingMode recordingMode,
                                    RecordingFormat recordingFormat) {
        // The named thread shows up in thread dumps and logs.
        super("StartCallRecordingThread");
        this.callId = callId;
        this.filePath = filePath;
        this.recordingMode = recordingMode;
        this.recordingFormat = recordingFormat;
    }

    @Override
    public void run() {
        if (LogFlags.isDebugLogging()) {
            Logger.log("StartCallRecording", "callId=" + callId + " file=" + filePath + " format=" + recordingFormat);
        }
        try {
            ContactServices engine = ContactServices.getInstance();
            engine.y6(callId, recordingFormat, 0);
            // Runs only if y6 returned without throwing, so the order of the two calls is fixed.
            engine.c6(callId, filePath, recordingMode);
        } catch (RegistrationException e) {
            Logger.log("StartCallRecording", "start recording failed " + e.getMessage());
            CallService.getInstance().getRecordingIds().remove(callId);
        }
    }
}
