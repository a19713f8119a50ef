/*
 * Start opens and configures the camera, and initialize creates the GL texture that the preview is
 * drawn into. The preview begins only once both have run, in either order, because each one calls
 * startPreview if the other has already happened. onPreviewFrame sends each frame's bytes to the
 * video thread that CallSetup maps to the call. drawFrame copies the newest picture into the
 * texture and draws it with the shader pair below. Stop releases the camera and the
 * SurfaceTexture. The methods that touch this shared state are synchronized.
 */
package valnorel;

import android.graphics.SurfaceTexture;
import android.hardware.Camera;
import android.opengl.GLES11Ext;
import android.opengl.GLES20;

import java.nio.FloatBuffer;

/**
 * The local camera as a video source of a call: the preview is drawn on the call's video surface
 * (through an external GL texture), and each preview frame (NV21) is handed to the engine's video
 * thread of the call.
 */
public class CameraVideoSource extends CaptureSource implements Camera.PreviewCallback {
    /**
     * Passes positions through unchanged and hands the texture coordinate on to the fragment
     * shader.
     */
    private static final String VERTEX_SHADER =
            "attribute vec4 aPosition;\n"
            + "attribute vec2 aTexCoord;\n"
            + "varying vec2 vTexCoord;\n"
            + "void main() {\n"
            + "  gl_Position = aPosition;\n"
            + "  vTexCoord = aTexCoord;\n"
            + "}\n";
    /**
     * Samples the external camera texture, which needs the OES extension and a samplerExternalOES
     * uniform instead of sampler2D.
     */
    private static final String FRAGMENT_SHADER =
            "#extension GL_OES_EGL_image_external : require\n"
            + "precision mediump float;\n"
            + "varying vec2 vTexCoord;\n"
            + "uniform samplerExternalOES sTexture;\n"
            + "void main() {\n"
            + "  gl_FragColor = texture2D(sTexture, vTexCoord);\n"
            + "}\n";

    public final CaptureSourceManager captureSourceManager;
    public Camera camera;
    public SurfaceTexture surfaceTexture;
    /**
     * 0 means no shader yet, and drawFrame draws nothing until initialize sets it.
     */
    public int program = 0;
    /**
     * This keeps its default until start reads the opened camera's facing; drawFrame passes it to
     * the texture coordinate helper.
     */
    public boolean frontFacing = true;

    public CameraVideoSource(VideoCallRenderer listener, CaptureSourceManager captureSourceManager) {
        super(listener);
        this.captureSourceManager = captureSourceManager;
        this.sourceType = SourceType.SOURCE_CAMERA;
    }

    /**
     * Opens the front camera (or the first one) with the size and frame rate set by
     * setSourceParams; the preview starts once the GL texture exists (initialize).
     */
    public synchronized void start() {
        // A second start while already running does nothing.
        if (started) {
            return;
        }
        try {
            int cameraId = findCamera();
            camera = Camera.open(cameraId);
            Camera.CameraInfo info = new Camera.CameraInfo();
            Camera.getCameraInfo(cameraId, info);
            frontFacing = info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT;
            sourceRotation = info.orientation;
            Camera.Parameters parameters = camera.getParameters();
            // The requested size is applied only when both dimensions are positive; otherwise the
            // camera's default size stays.
            if (sourceWidth > 0 && sourceHeight > 0) {
                parameters.setPreviewSize(sourceWidth, sourceHeight);
            }
            if (fps > 0) {
                // The camera's fps ranges are in thousandths of a frame per second, so 15 fps
                // becomes 15000 and fits a range such as 7000 to 30000. The first range that
                // contains it is chosen; if none does, the camera's range is left as it was.
                int fpsScaled = (int) (fps * 1000);
                for (int[] range : parameters.getSupportedPreviewFpsRange()) {
                    if (range[0] <= fpsScaled && fpsScaled <= range[1]) {
                        parameters.setPreviewFpsRange(range[0], range[1]);
                        break;
                    }
                }
            }
            camera.setParameters(parameters);
            // The size is read back after applying, so the fields hold the size the camera
            // actually uses.
            Camera.Size size = camera.getParameters().getPreviewSize();
            sourceWidth = size.width;
            sourceHeight = size.height;
            started = true;
            if (surfaceTexture != null) {
                startPreview();
            }
        } catch (RuntimeException e) {
            Logger.log("CameraVideoSource", "start: camera not available " + e.getMessage());
            // When the camera cannot be opened or configured, started stays false and any opened
            // camera is released.
            releaseCamera();
        }
    }

    public synchronized void stop() {
        // started is cleared first, so a later initialize does not start the preview.
        started = false;
        releaseCamera();
        if (surfaceTexture != null) {
            // The SurfaceTexture is released as well, so after a stop initialize must run again
            // before a preview can show.
            surfaceTexture.release();
            surfaceTexture = null;
        }
    }

    /**
     * Runs on the GL thread: makes the external texture and the shader, then starts the preview.
     */
    public synchronized void initialize() {
        // This needs a current GL context on the calling thread.
        int[] textures = new int[1];
        GLES20.glGenTextures(1, textures, 0);
        textureId = textures[0];
        GLES20.glBindTexture(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, textureId);
        GLES20.glTexParameteri(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_LINEAR);
        GLES20.glTexParameteri(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_LINEAR);
        GLES20.glTexParameteri(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, GLES20.GL_TEXTURE_WRAP_S, GLES20.GL_CLAMP_TO_EDGE);
        GLES20.glTexParameteri(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, GLES20.GL_TEXTURE_WRAP_T, GLES20.GL_CLAMP_TO_EDGE);
        checkGlError("initialize: texture");
        program = loadShader(VERTEX_SHADER, FRAGMENT_SHADER);
        // The SurfaceTexture wraps the new texture, and this object is registered as the listener
        // for new camera pictures.
        surfaceTexture = new SurfaceTexture(textureId);
        surfaceTexture.setOnFrameAvailableListener(this);
        if (started) {
            startPreview();
        }
    }

    public final void startPreview() {
        // Does nothing without an opened camera, for example after start failed.
        if (camera == null) {
            return;
        }
        try {
            // The texture is attached before the preview starts, and the preview callback routes
            // every frame to onPreviewFrame.
            camera.setPreviewTexture(surfaceTexture);
            camera.setPreviewCallback(this);
            camera.startPreview();
        } catch (Exception e) {
            Logger.log("CameraVideoSource", "startPreview " + e.getMessage());
        }
    }

    /**
     * Each preview frame goes to the engine's video thread of the call.
     */
    @Override
    public void onPreviewFrame(byte[] data, Camera camera) {
        // Frames are dropped while paused, with no call attached, or without data.
        if (data == null || call == null || paused) {
            return;
        }
        long videoThread = CallSetup.getInstance().getVideoThread(call.callId);
        // No video thread is mapped until the engine reports that video started, so frames before
        // that are dropped.
        if (videoThread == 0) {
            return;
        }
        // The count is raised just before the send, so it includes sends that then fail.
        frameCount++;
        try {
            NativeBridge.getInstance().sendVideoFrame(videoThread, data, data.length);
        } catch (RegistrationException e) {
            Logger.log("CameraVideoSource", "sendVideoFrame " + e.getMessage());
        }
    }

    /**
     * Runs on the GL thread: takes the latest preview picture and draws it at the display
     * position.
     */
    public synchronized void drawFrame() {
        // Nothing can be drawn until initialize has made both the texture and the shader.
        if (surfaceTexture == null || program == 0) {
            return;
        }
        if (frameAvailable) {
            // The texture is updated only when a new picture arrived, and the flag is then cleared
            // so the same picture is not latched twice.
            surfaceTexture.updateTexImage();
            frameAvailable = false;
        }
        // Vertices are rebuilt on every draw from the display position and size and the source
        // size and rotation, so a change to any of them shows on the next frame.
        vertexBuffer = createFloatBuffer(VideoQuad.vertices(displayCenterX, displayCenterY, maxPercentage,
                sourceWidth, sourceHeight, sourceRotation, width, height));
        textureBuffer = createFloatBuffer(VideoQuad.textureCoordinates(sourceRotation, frontFacing));
        GLES20.glUseProgram(program);
        GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
        GLES20.glBindTexture(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, textureId);
        // Points sTexture at texture unit 0, where the camera texture was just bound.
        GLES20.glUniform1i(GLES20.glGetUniformLocation(program, "sTexture"), 0);
        VideoQuad.draw(program, vertexBuffer, textureBuffer);
        checkGlError("CameraVideoSource.drawFrame");
    }

    /**
     * Returns the index of the first front-facing camera, or 0 when there is none.
     */
    public final int findCamera() {
        int count = Camera.getNumberOfCameras();
        Camera.CameraInfo info = new Camera.CameraInfo();
        for (int i = 0; i < count; i++) {
            Camera.getCameraInfo(i, info);
            if (info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
                return i;
            }
        }
        return 0;
    }

    public final void releaseCamera() {
        if (camera != null) {
            // The callback is cleared before stopping, and the field is nulled, so repeated calls
            // do nothing.
            camera.setPreviewCallback(null);
            camera.stopPreview();
            camera.release();
            camera = null;
        }
    }
}
