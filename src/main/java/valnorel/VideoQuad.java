/*
 * Turns a video source's size, rotation and mirroring into the two eight-float arrays that a
 * triangle-strip quad needs, and draws such a quad with a given GL program. vertices and
 * textureCoordinates list their four corners in the same order, so entry i of one pairs with entry
 * i of the other. draw takes them as FloatBuffers and binds them to the aPosition and aTexCoord
 * attributes.
 */
package valnorel;

import android.opengl.GLES20;

import java.nio.FloatBuffer;

/**
 * Geometry shared by the video sources: the rectangle a source fills on the surface and the
 * matching texture coordinates, and the draw call for it.
 */
public final class VideoQuad {

    /**
     * The rectangle centred at (centerX, centerY) in GL coordinates, as wide as percentage of the
     * surface, keeping the picture's aspect (after its rotation) on a surface of the given size.
     * Order: bottom-left, bottom-right, top-left, top-right (a triangle strip).
     */
    public static float[] vertices(float centerX, float centerY, float percentage, int sourceWidth,
                                   int sourceHeight, int rotation, int surfaceWidth, int surfaceHeight) {
        // GL coordinates span -1 to 1, so a half-width of percentage/100 makes the quad that
        // percentage of the surface width: 50 gives 0.5.
        float halfWidth = percentage / 100f;
        float halfHeight = halfWidth;
        boolean rotated = rotation == 90 || rotation == 270;
        float pictureWidth = rotated ? sourceHeight : sourceWidth;
        float pictureHeight = rotated ? sourceWidth : sourceHeight;
        if (pictureWidth > 0 && pictureHeight > 0 && surfaceWidth > 0 && surfaceHeight > 0) {
            // Example: a 640x480 source turned 90 degrees is 480x640; on a 1080x1920 surface at 50
            // per cent, halfHeight = 0.5 * (640/480) * (1080/1920) = 0.375. With any zero size the
            // quad stays square in GL units.
            halfHeight = halfWidth * (pictureHeight / pictureWidth) * ((float) surfaceWidth / surfaceHeight);
            // A picture taller than the surface is fitted by its height instead.
            if (halfHeight > percentage / 100f) {
                // On a 1920x1080 surface the same picture gives halfHeight 1.185; scale 0.5/1.185
                // = 0.42 brings the height to 0.5 and the width to 0.21.
                float scale = (percentage / 100f) / halfHeight;
                halfHeight *= scale;
                halfWidth *= scale;
            }
        }
        return new float[]{
                centerX - halfWidth, centerY - halfHeight,
                centerX + halfWidth, centerY - halfHeight,
                centerX - halfWidth, centerY + halfHeight,
                centerX + halfWidth, centerY + halfHeight,
        };
    }

    /**
     * Texture coordinates for the vertices above, turned by the picture's rotation (a multiple of
     * 90 degrees) and mirrored for a front camera.
     */
    public static float[] textureCoordinates(int rotation, boolean mirrored) {
        // Corners of the texture in the order bottom-left, bottom-right, top-left, top-right.
        float[][] corners = {{0f, 1f}, {1f, 1f}, {0f, 0f}, {1f, 0f}};
        int[] order;
        // Normalises negative angles, so -90 becomes 270; angles that are not a multiple of 90
        // fall to the unrotated order.
        switch (((rotation % 360) + 360) % 360) {
            case 90:
                // Each entry names the texture corner for that vertex: at 90, the bottom-left
                // vertex takes corner 1, which is (1,1).
                order = new int[]{1, 3, 0, 2};
                break;
            case 180:
                order = new int[]{3, 2, 1, 0};
                break;
            case 270:
                order = new int[]{2, 0, 3, 1};
                break;
            default:
                order = new int[]{0, 1, 2, 3};
                break;
        }
        if (mirrored) {
            // Mirroring swaps left and right within the bottom pair and within the top pair.
            order = new int[]{order[1], order[0], order[3], order[2]};
        }
        float[] result = new float[8];
        for (int i = 0; i < 4; i++) {
            result[i * 2] = corners[order[i]][0];
            result[i * 2 + 1] = corners[order[i]][1];
        }
        return result;
    }

    public static void draw(int program, FloatBuffer vertexBuffer, FloatBuffer textureBuffer) {
        int positionHandle = GLES20.glGetAttribLocation(program, "aPosition");
        int texCoordHandle = GLES20.glGetAttribLocation(program, "aTexCoord");
        GLES20.glEnableVertexAttribArray(positionHandle);
        GLES20.glVertexAttribPointer(positionHandle, 2, GLES20.GL_FLOAT, false, 0, vertexBuffer);
        GLES20.glEnableVertexAttribArray(texCoordHandle);
        GLES20.glVertexAttribPointer(texCoordHandle, 2, GLES20.GL_FLOAT, false, 0, textureBuffer);
        GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, 4);
        // Disabling the arrays afterwards leaves no attribute arrays enabled for later draws.
        GLES20.glDisableVertexAttribArray(positionHandle);
        GLES20.glDisableVertexAttribArray(texCoordHandle);
    }
}
