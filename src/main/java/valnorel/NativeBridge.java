/*
 * Lazily created singleton that forwards video call operations to the ContactServices instance it
 * takes at construction. Each method logs when logging is enabled and passes its arguments through
 * unchanged. Every operation except getInstance declares RegistrationException.
 */
package valnorel;

public class NativeBridge {

	public ContactServices voipContext = ContactServices.getInstance();
	public static NativeBridge instance;
	public static final Object lock = new Object();

	/**
	 * The null check is repeated inside the lock, so two threads racing on first use still create
	 * one instance.
	 */
	public static NativeBridge getInstance() {
		if (instance == null) {
			synchronized (lock) {
				if (instance == null) {
					instance = new NativeBridge();
				}
			}
		}
		return instance;
	}

	public long createVideoCall(long userId, String callee)
			throws RegistrationException {
		// The log line comes after the call so it can include the result. If the call throws,
		// nothing is logged.
		long result = voipContext.b6(userId, callee);
		if (LogFlags.isDebugLogging()) {
			Logger.log("VoipContextVideoProxy",
					"callCreateVideo() - long userId - " + userId
							+ ", String pCallee - " + callee + ", result - "
							+ result);
		}
		return result;
	}

	public void disableVideo(long callId) throws RegistrationException {
		if (LogFlags.isDebugLogging()) {
			Logger.log("VoipContextVideoProxy",
					"callDisableVideo() long callId - " + callId);
		}

		voipContext.j0(callId);
	}

	public void enableVideo(long callId) throws RegistrationException {
		// prepareVideo runs before the call is forwarded, so it has already happened even if the
		// forward throws.
		CallSetup.getInstance().prepareVideo();
		if (LogFlags.isDebugLogging()) {
			Logger.log("VoipContextVideoProxy",
					"callEnableVideo() long callId - " + callId);
		}
		voipContext.i9(callId);

	}

	/**
	 * length is passed separately from nv21, so it may cover only part of the array.
	 */
	public void sendVideoFrame(long threadId, byte[] nv21, int length)
			throws RegistrationException {
		if (LogFlags.isTracingLogging()) {
			Logger.log("VoipContextVideoProxy",
					"videoSendFrame() long threadId - " + threadId
							+ ", int bufLen = " + length);
		}
		voipContext.j1(threadId, nv21, length);

	}

	public void sendVideoFrameSized(long threadId, byte[] nv21, int length,
			int width, int height, int format) throws RegistrationException {
		if (LogFlags.isTracingLogging()) {
			Logger.log("VoipContextVideoProxy",
					"videoSendFrame2() long threadId - " + threadId
							+ ", int bufLen = " + length + ",int width=  "
							+ width + ",int height= " + height
							+ ", int format= " + format);
		}
		voipContext.j2(threadId, nv21, length, width, height, format);
	}

	public void addVideoFormat2(int width, int height, float fps)
			throws RegistrationException {
		if (LogFlags.isDebugLogging()) {
			Logger.log("VoipContextVideoProxy",
					"addVideoFormat() -int width=  " + width
							+ ",int height= " + height + ", float fps= " + fps);
		}

		voipContext.j3(width, height, fps);
	}

	public void clearVideoFormats2() throws RegistrationException {
		if (LogFlags.isDebugLogging()) {
			Logger.log("VoipContextVideoProxy", "clearVideoFormats()");
		}

		voipContext.j4();
	}

	public void setVideoBitrate2(int bitrate) throws RegistrationException {
		if (LogFlags.isDebugLogging()) {
			Logger.log("VoipContextVideoProxy",
					"setVideoBitrate() - int bitrate" + bitrate);
		}
		voipContext.j5(bitrate);
	}
}
