/*
 * One shared instance holds the state that the engine callbacks update. videoThreads maps each
 * call to the engine's video thread while video runs, and the camera source reads it to know where
 * to send frames. The surface fields track whether the call screen's surface exists and is ready
 * to draw. Start and stop events add or remove the camera and far-end sources on the surface's
 * renderer when there is one, then post a notice through the static controller. Incoming frames
 * are drawn only between notifySurfaceReady and onSurfaceDestroyed.
 */
package valnorel;

import com.valnorel.android.video.VideoCallSurfaceView;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Video side of the calls. It hands the video settings to the engine before video starts, keeps
 * the video surface of the call screen and the camera sources, records the formats the engine
 * chose per call, and reports video start and stop to the call screen through its controller.
 */
public class CallSetup {
    public static CallSetup instance;
    /**
     * The controller is created with the class, independently of getInstance, so the listener set
     * on it is kept whatever instance exists.
     */
    public static final CallSetupController controller = new CallSetupController();

    public final CaptureSourceManager captureSourceManager = new CaptureSourceManager();
    /** The engine's video thread of each call whose video runs, by call id. */
    public final Map<Long, Long> videoThreads = new ConcurrentHashMap<>();
    public VideoCallSurfaceView surfaceView;
    /**
     * notifySurfaceReady sets this and destroying the surface clears it; onVideoFrame draws
     * nothing while it is false.
     */
    public boolean surfaceReady = false;

    public static synchronized CallSetup getInstance() {
        if (instance == null) {
            instance = new CallSetup();
        }
        return instance;
    }

    public static CallSetupController getController() {
        return controller;
    }

    /**
     * Readies video for a call whose far end asks for it.
     */
    public static void prepareCall() {
        getInstance().prepareVideo();
    }

    /**
     * Gives the engine the current video settings before video is enabled on a call.
     */
    public void prepareVideo() {
        updateVideoConfig();
    }

    /**
     * Hands the video size, frame rate and bitrate from the settings to the engine.
     */
    public void updateVideoConfig() {
        // The format list is cleared before the single configured format is added, so repeated
        // calls leave exactly one format instead of piling them up. A RegistrationException from
        // any step skips the remaining steps and is only logged.
        NativeBridge bridge = NativeBridge.getInstance();
        try {
            bridge.clearVideoFormats2();
            bridge.addVideoFormat2(VideoParamUtils.getVideoWidth(), VideoParamUtils.getVideoHeight(),
                    VideoParamUtils.getVideoFps());
            bridge.setVideoBitrate2(VideoParamUtils.getVideoBitrate());
        } catch (RegistrationException e) {
            Logger.log("CallSetup", "updateVideoConfig " + e.getMessage());
        }
    }

    public void startOutgoing(VideoCall call) {
        startVideoCall(call);
    }

    public void startIncoming(VideoCall call) {
        startVideoCall(call);
    }

    /**
     * A null call is ignored. Otherwise the call gets an entry in VideoCallList before the
     * settings go to the engine, so later callbacks for that id find it.
     */
    public final void startVideoCall(VideoCall call) {
        if (call == null) {
            return;
        }
        VideoCallList.getInstance().getOrCreateCall(call.callId);
        prepareVideo();
    }

    public CaptureSourceManager getCaptureSourceManager() {
        return captureSourceManager;
    }

    public void onSurfaceCreated(VideoCallSurfaceView surfaceView) {
        this.surfaceView = surfaceView;
    }

    public void onSurfaceDestroyed() {
        this.surfaceView = null;
        this.surfaceReady = false;
    }

    public void notifySurfaceReady() {
        this.surfaceReady = true;
    }

    public long getVideoThread(long callId) {
        Long thread = videoThreads.get(callId);
        // 0 means no running video for that call, and CameraVideoSource drops its frames in that
        // case.
        return thread != null ? thread : 0;
    }

    /**
     * Video of the call runs: the camera and the far end's picture are put on the video surface.
     */
    public void onVideoStarted(long callId, long videoThread, int videoQuality) {
        videoThreads.put(callId, videoThread);
        VideoCall videoCall = VideoCallList.getInstance().getOrCreateCall(callId);
        // The field is read once into a local, so an onSurfaceDestroyed on another thread cannot
        // null it between the check and the use.
        VideoCallSurfaceView view = surfaceView;
        if (view != null && view.renderer != null) {
            // Both sources are sized from the send format that onVideoFormatSelected fills. If
            // that has not run yet, whatever values the VideoCall starts with are used.
            VideoCall.VideoFormat format = videoCall.sendFormat;
            view.renderer.addSource(videoCall, format.width, format.height, format.frameRate,
                    CaptureSource.SourceType.SOURCE_CAMERA);
            view.renderer.addSource(videoCall, format.width, format.height, format.frameRate,
                    CaptureSource.SourceType.SOURCE_LIBRARY);
        }
        // The notice is sent whether or not sources could be added.
        controller.notifyVideoStarted();
    }

    public void onVideoStopped(long callId, long videoThread) {
        // The mapping is removed first, so the camera source stops sending frames for this call at
        // once.
        videoThreads.remove(callId);
        VideoCall videoCall = VideoCallList.getInstance().getCall(callId);
        if (videoCall != null) {
            VideoCallSurfaceView view = surfaceView;
            if (view != null && view.renderer != null) {
                view.renderer.removeSource(videoCall, CaptureSource.SourceType.SOURCE_CAMERA);
                view.renderer.removeSource(videoCall, CaptureSource.SourceType.SOURCE_LIBRARY);
            } else {
                VideoCallList.getInstance().removeCall(videoCall);
            }
        }
        controller.notifyVideoStopped();
    }

    /**
     * Records the format the engine chose for the call's outgoing video.
     */
    public void onVideoFormatSelected(long callId, int width, int height, int fps, float bitrate) {
        // The entry is created if absent, since the format may arrive before video starts. Only
        // size and frame rate are kept; the bitrate argument is not stored.
        VideoCall videoCall = VideoCallList.getInstance().getOrCreateCall(callId);
        videoCall.sendFormat.width = width;
        videoCall.sendFormat.height = height;
        videoCall.sendFormat.frameRate = fps;
    }

    /**
     * Records the size of the received picture and hands it to the call's far-end source, which
     * asks the surface to draw it.
     */
    public void onVideoFrame(long callId, long imageThread, int width, int height, byte[] yPlane, byte[] uPlane,
                             byte[] vPlane, int yLineSize, int uLineSize, int vLineSize) {
        VideoCall videoCall = VideoCallList.getInstance().getOrCreateCall(callId);
        videoCall.receiveFormat.width = width;
        videoCall.receiveFormat.height = height;
        // The timestamp records when the latest frame arrived.
        videoCall.receiveFormat.timestamp = System.currentTimeMillis();
        LibrarySource renderSource = videoCall.renderSource;
        // Frames are dropped while the call has no far-end source or the surface is not ready, but
        // the received size is still recorded.
        if (renderSource != null && surfaceReady) {
            renderSource.setFrame(width, height, yPlane, uPlane, vPlane, yLineSize, uLineSize, vLineSize);
        }
    }
}
