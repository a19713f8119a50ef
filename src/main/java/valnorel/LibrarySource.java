/*
 * Turns the far end's planar YUV pictures into an on-screen quad. The engine thread calls
 * setFrame, which only keeps the plane arrays and asks the renderer for a draw. The GL thread
 * calls initialize once to make the textures and the shader, then drawFrame on each render;
 * drawFrame uploads the planes only when a new picture has arrived, but redraws every time. All
 * these methods are synchronized on the source, so a picture cannot be swapped halfway through an
 * upload. After stop clears the planes, drawFrame draws nothing until setFrame delivers a picture
 * while started.
 */
package valnorel;

import android.opengl.GLES20;

import java.nio.ByteBuffer;

/**
 * The far end's video of a call as a video source: the engine delivers each picture as three
 * planes (Y, U, V); the latest one is uploaded as three textures and drawn, converted to RGB by
 * the shader, at the display position.
 */
public class LibrarySource extends CaptureSource {
    /**
     * Passes each vertex position through unchanged and hands its texture coordinate to the
     * fragment shader for sampling.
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
     * Reads the red channel of each luminance texture, centres U and V on zero by subtracting 0.5,
     * and mixes the three into RGB with fixed coefficients; alpha is always opaque.
     */
    private static final String FRAGMENT_SHADER =
            "precision mediump float;\n"
            + "varying vec2 vTexCoord;\n"
            + "uniform sampler2D yTexture;\n"
            + "uniform sampler2D uTexture;\n"
            + "uniform sampler2D vTexture;\n"
            + "void main() {\n"
            + "  float y = texture2D(yTexture, vTexCoord).r;\n"
            + "  float u = texture2D(uTexture, vTexCoord).r - 0.5;\n"
            + "  float v = texture2D(vTexture, vTexCoord).r - 0.5;\n"
            + "  gl_FragColor = vec4(y + 1.402 * v, y - 0.344 * u - 0.714 * v, y + 1.772 * u, 1.0);\n"
            + "}\n";

    /**
     * Texture names for Y, U and V in that order; drawFrame binds index i to texture unit i, and
     * the samplers are pointed at the same units.
     */
    public final int[] planeTextures = new int[3];
    /**
     * Zero until initialize links the shader; drawFrame draws nothing while it is zero.
     */
    public int program = 0;
    /**
     * The latest picture's planes and their bytes per row, held by reference from setFrame; planes
     * is null before the first picture and after stop.
     */
    public byte[][] planes;
    public int[] lineSizes;
    public int frameWidth;
    public int frameHeight;

    public LibrarySource(VideoCallRenderer listener) {
        super(listener);
        this.sourceType = SourceType.SOURCE_LIBRARY;
    }

    public synchronized void start() {
        started = true;
    }

    public synchronized void stop() {
        started = false;
        planes = null;
    }

    /**
     * Runs on the GL thread: makes the three plane textures and the shader.
     */
    public synchronized void initialize() {
        GLES20.glGenTextures(3, planeTextures, 0);
        for (int texture : planeTextures) {
            GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, texture);
            GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_LINEAR);
            GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_LINEAR);
            GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_S, GLES20.GL_CLAMP_TO_EDGE);
            GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_T, GLES20.GL_CLAMP_TO_EDGE);
        }
        // The base class's textureId is pointed at the Y texture.
        textureId = planeTextures[0];
        checkGlError("LibrarySource.initialize");
        program = loadShader(VERTEX_SHADER, FRAGMENT_SHADER);
    }

    /**
     * Keeps the latest picture from the engine; the renderer is asked to draw it.
     */
    public synchronized void setFrame(int width, int height, byte[] yPlane, byte[] uPlane, byte[] vPlane,
                                      int yLineSize, int uLineSize, int vLineSize) {
        // Pictures that arrive while stopped are dropped, so a late frame after stop cannot bring
        // the planes back.
        if (!started) {
            return;
        }
        this.frameWidth = width;
        this.frameHeight = height;
        this.planes = new byte[][]{yPlane, uPlane, vPlane};
        this.lineSizes = new int[]{yLineSize, uLineSize, vLineSize};
        // frameAvailable tells drawFrame to upload; if two pictures arrive between draws, only the
        // later one is uploaded.
        frameCount++;
        frameAvailable = true;
        listener.requestRender();
    }

    /**
     * Runs on the GL thread: uploads the latest picture and draws it.
     */
    public synchronized void drawFrame() {
        if (program == 0 || planes == null) {
            return;
        }
        // Rows are tightly packed bytes. The default four-byte row alignment would misread any
        // plane whose line size is not a multiple of four.
        GLES20.glPixelStorei(GLES20.GL_UNPACK_ALIGNMENT, 1);
        for (int i = 0; i < 3; i++) {
            // The chroma planes have half the width and height of the picture.
            int planeHeight = i == 0 ? frameHeight : (frameHeight + 1) / 2;
            // Height rounds up for odd pictures: 241 rows give (241 + 1) / 2 = 121 chroma rows.
            GLES20.glActiveTexture(GLES20.GL_TEXTURE0 + i);
            GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, planeTextures[i]);
            if (frameAvailable) {
                // The texture width is the line size, not the picture width, so padding bytes at
                // the end of each row are uploaded too and then cut off by the texture coordinates
                // below. Without a new picture, the textures keep the last upload.
                GLES20.glTexImage2D(GLES20.GL_TEXTURE_2D, 0, GLES20.GL_LUMINANCE, lineSizes[i], planeHeight, 0,
                        GLES20.GL_LUMINANCE, GLES20.GL_UNSIGNED_BYTE, ByteBuffer.wrap(planes[i]));
            }
        }
        frameAvailable = false;
        // Samplers are tied to units 0, 1 and 2, the units the planes were bound to in the loop
        // above.
        GLES20.glUseProgram(program);
        GLES20.glUniform1i(GLES20.glGetUniformLocation(program, "yTexture"), 0);
        GLES20.glUniform1i(GLES20.glGetUniformLocation(program, "uTexture"), 1);
        GLES20.glUniform1i(GLES20.glGetUniformLocation(program, "vTexture"), 2);
        // The quad's corners come from the picture size and the base class's display centre, scale
        // and view size. The quad is rebuilt on every draw, so a move or resize shows on the next
        // frame.
        vertexBuffer = createFloatBuffer(VideoQuad.vertices(displayCenterX, displayCenterY, maxPercentage,
                frameWidth, frameHeight, 0, width, height));
        // The planes are uploaded with their line size, so only the picture's width of each row is
        // shown.
        float right = lineSizes[0] > 0 ? Math.min(1f, (float) frameWidth / lineSizes[0]) : 1f;
        // The four corners pair with the quad's vertices. A 640-wide picture stored in 704-byte
        // rows gives right = 640 / 704, about 0.91; a zero line size falls back to the full width.
        textureBuffer = createFloatBuffer(new float[]{0f, 1f, right, 1f, 0f, 0f, right, 0f});
        VideoQuad.draw(program, vertexBuffer, textureBuffer);
        checkGlError("LibrarySource.drawFrame");
    }
}
