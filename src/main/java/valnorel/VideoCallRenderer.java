/*
 * OpenGL ES 2.0 renderer that draws, for every call in VideoCallList, a library source and a
 * camera source onto one GLSurfaceView. addSource and removeSource create, start, stop and drop
 * these sources on a call and keep the capture source manager in step. The GL callbacks then
 * initialise, resize and draw whatever sources the calls currently hold. ready becomes true after
 * the first surface creation, at the moment CallSetup is notified.
 */
package valnorel;

import android.opengl.GLES20;
import android.opengl.GLSurfaceView;

import com.valnorel.android.video.VideoCallSurfaceView;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

public class VideoCallRenderer implements GLSurfaceView.Renderer
{
    /**
     * Display positions handed to new sources by addSource: cameraPosition for camera sources and
     * renderPosition for library sources.
     */
    public final Vector3 cameraPosition = new Vector3(0.60f, -0.65f, 25.0f);
    public final Vector3 renderPosition = new Vector3(0.f, -0.f, 100.0f);

    /**
     * Held only while onSurfaceCreated sets GL state and initialises sources; no other method here
     * takes it.
     */
    public final Object surfaceLock = new Object();
    public VideoCallSurfaceView surfaceView;

    /**
     * Volatile so threads other than the GL thread see the flag that onSurfaceCreated sets;
     * nothing shown here resets it to false.
     */
    public volatile boolean ready = false;

    public class Vector3
    {
        public float x, y, z;

        public Vector3(float x, float y, float z) {
            this.x = x;
            this.y = y;
            this.z = z;
        }

        public float getX() {
            return x;
        }

        public float getY() {
            return y;
        }

        public float getZ() {
            return z;
        }
    }

    public VideoCallRenderer(VideoCallSurfaceView surfaceView)
    {
        if (LogFlags.isDebugLogging())
            Logger.log("VideoCallRenderer", "VideoCallRenderer");
        this.surfaceView = surfaceView;
    }

    public void requestRender() {
        surfaceView.requestRender();
    }

    /**
     * Replaces any existing source of the same type on call: the old one is stopped and its
     * reference and opened flag are cleared. The new source gets the current surface size, a fixed
     * display position, the requested parameters with a last argument of 0, and the call, then is
     * started. Only camera sources are registered with the capture source manager.
     */
    public void addSource(VideoCall call, int width, int height, float frameRate, CaptureSource.SourceType type)
    {
        if (LogFlags.isDebugLogging())
            Logger.log("VideoCallRenderer","addSource: callId: "+call.callId+", width: "+width+", height: "+height+", fps: "+frameRate+", type: "+type.toString());

        if ( CaptureSource.SourceType.SOURCE_CAMERA == type) {

            if ( call.captureSource != null) {
                if (LogFlags.isDebugLogging())
                    Logger.log("VideoCallRenderer","AddCamera called with camera already opened");
                call.captureSource.stop();
                call.captureSource = null;
                call.captureOpened = false;
            }
            CameraVideoSource cameraSource = new CameraVideoSource(this, CallSetup.getInstance().getCaptureSourceManager());
            cameraSource.setSurfaceSize(surfaceView.getWidth(), surfaceView.getHeight());
            cameraSource.setDisplayPosition(cameraPosition.getX(), cameraPosition.getY(), cameraPosition.getZ());
            cameraSource.setSourceParams(width, height, frameRate, 0);
            cameraSource.setCall(call);
            cameraSource.start();
            call.captureSource = cameraSource;

            CallSetup.getInstance().getCaptureSourceManager().addCaptureSource(call.captureSource);
        } else if ( CaptureSource.SourceType.SOURCE_LIBRARY == type) {

            if ( call.renderSource != null) {
                if (LogFlags.isDebugLogging())
                    Logger.log("VideoCallRenderer","AddCamera called with rendersource already opened");
                call.renderSource.stop();
                call.renderSource = null;
                call.renderOpened = false;
            }
            LibrarySource librarySource = new LibrarySource(this);
            librarySource.setSurfaceSize(surfaceView.getWidth(), surfaceView.getHeight());
            librarySource.setDisplayPosition(renderPosition.getX(), renderPosition.getY(), renderPosition.getZ());
            librarySource.setSourceParams(width, height, frameRate, 0);
            librarySource.setCall(call);
            librarySource.start();
            call.renderSource = librarySource;
        } else {
            // Any other type is only logged, and call is left unchanged.
            Logger.log("VideoCallRenderer", "addSource: Unknown source requested: "+type.toString());
        }
    }

    public boolean isReady(){
        return ready;
    }

    @Override
    public void onDrawFrame(GL10 gl)
    {
        if (LogFlags.isTracingLogging())
            Logger.log("VideoCallRenderer", "onDrawFrame");

        // Depth testing is off, so sources draw in loop order, and each call's camera source is
        // painted after, and therefore over, its library source.
        GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT);

        for ( VideoCall videoCall : VideoCallList.getInstance().getCalls()) {
            if (LogFlags.isTracingLogging())
                Logger.log("VideoCallRenderer", "onDrawFrame: callId: "+videoCall.callId);

            // Each field is read once into a local, so the null check and the draw use the same
            // reference even if another thread clears the field in between.
            LibrarySource renderSource = videoCall.renderSource;
            if ( renderSource != null) {
                renderSource.drawFrame();
            }

            CameraVideoSource captureSource = videoCall.captureSource;
            if ( captureSource != null) {
                captureSource.drawFrame();
            }
        }

        GLES20.glFlush();
    }

    @Override
    public void onSurfaceChanged(GL10 gl, int width, int height)
    {
        if (LogFlags.isDebugLogging())
            Logger.log("VideoCallRenderer", "onSurfaceChanged: width: "+width+", height: "+height);

        // New sizes are pushed to existing sources; sources added later take their size from
        // surfaceView in addSource.
        GLES20.glViewport(0, 0, width, height);

        for ( VideoCall videoCall : VideoCallList.getInstance().getCalls()) {
            if ( videoCall.captureSource != null)
                videoCall.captureSource.setSurfaceSize( width, height);

            if ( videoCall.renderSource != null)
                videoCall.renderSource.setSurfaceSize( width, height);
        }
    }

    @Override
    public void onSurfaceCreated(GL10 gl, EGLConfig config)
    {
        if (LogFlags.isDebugLogging())
            Logger.log("VideoCallRenderer","onSurfaceCreated");

        synchronized ( surfaceLock) {
            GLES20.glEnable(GLES20.GL_BLEND);
            GLES20.glDisable(GLES20.GL_DEPTH_TEST);
            GLES20.glDisable(GLES20.GL_STENCIL_TEST);
            GLES20.glDisable(GLES20.GL_DITHER);

            // Set the background frame color
            GLES20.glClearColor(0.05f, 0.05f, 0.05f, 1.0f);

            // A new surface brings a new GL context, so sources already attached are initialised
            // against it; calls without a source are only logged.
            for ( VideoCall videoCall : VideoCallList.getInstance().getCalls()) {
                if ( videoCall.captureSource != null)
                    videoCall.captureSource.initialize();
                else {
                    if (LogFlags.isDebugLogging())
                        Logger.log("VideoCallRenderer","onSurfaceCreated: videoCall.captureSource == NULL: "+videoCall.callId);
                }
                if ( videoCall.renderSource != null)
                    videoCall.renderSource.initialize();
                else {
                    if (LogFlags.isDebugLogging())
                        Logger.log("VideoCallRenderer","onSurfaceCreated: videoCall.renderSource == NULL: "+videoCall.callId);
                }
            }
            // ready is set and CallSetup is notified only after every existing source is
            // initialised, while surfaceLock is still held.
            ready = true;
            CallSetup.getInstance().notifySurfaceReady();
        }
    }

    /**
     * Stops and drops one source type from call; the camera case also unregisters it from the
     * capture source manager.
     */
    public void removeSource(VideoCall call, CaptureSource.SourceType type)
    {
        if (LogFlags.isDebugLogging())
            Logger.log("VideoCallRenderer","removeSource: callId: "+call.callId+", type: "+type.name());

        if ( CaptureSource.SourceType.SOURCE_CAMERA == type) {
            if (call.captureSource != null)
                call.captureSource.stop();
            CallSetup.getInstance().getCaptureSourceManager().removeCaptureSource(call.captureSource);
            call.captureSource = null;
        } else if (CaptureSource.SourceType.SOURCE_LIBRARY == type){

            if ( call.renderSource != null)
                call.renderSource.stop();
            call.renderSource = null;
        }
        // No sources left, so drop the call from the list
        if ( call.captureSource == null && call.renderSource == null) {

            if (LogFlags.isDebugLogging())
                Logger.log("VideoCallRenderer","Removing call "+call.callId+" from callMap");

            VideoCallList.getInstance().removeCall( call);
        }
    }
}
