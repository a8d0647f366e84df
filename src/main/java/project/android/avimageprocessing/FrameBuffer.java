/*
 * Creates a GL frame buffer and an RGBA texture of the given size, attaches the texture as colour
 * attachment 0, and exposes both ids so a stage can render into the frame buffer and later sample
 * the texture. The constructor and destroy make GL calls, so they need the thread that owns the
 * current context.
 */
package project.android.avimageprocessing;

import android.opengl.GLES20;

/** A frame buffer with an RGBA texture of the given size attached as its colour. */
public class FrameBuffer {
    private final int[] frameBufferId = new int[1];
    private final int[] textureId = new int[1];
    private final int width;
    private final int height;

    public FrameBuffer(int width, int height) {
        this.width = width;
        this.height = height;
        GLES20.glGenFramebuffers(1, frameBufferId, 0);
        GLES20.glGenTextures(1, textureId, 0);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, textureId[0]);
        // Passing null reserves width by height storage without uploading pixels; the contents
        // stay undefined until something draws into the frame buffer.
        GLES20.glTexImage2D(GLES20.GL_TEXTURE_2D, 0, GLES20.GL_RGBA, width, height, 0,
                GLES20.GL_RGBA, GLES20.GL_UNSIGNED_BYTE, null);
        GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_LINEAR);
        GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_LINEAR);
        GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_S, GLES20.GL_CLAMP_TO_EDGE);
        GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_T, GLES20.GL_CLAMP_TO_EDGE);
        // The frame buffer stays bound when the constructor returns, so drawing that follows goes
        // into this texture; only the texture binding is reset.
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, frameBufferId[0]);
        GLES20.glFramebufferTexture2D(GLES20.GL_FRAMEBUFFER, GLES20.GL_COLOR_ATTACHMENT0,
                GLES20.GL_TEXTURE_2D, textureId[0], 0);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, 0);
    }

    public int getFrameBufferId() {
        return frameBufferId[0];
    }

    public int getTextureId() {
        return textureId[0];
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    public void destroy() {
        GLES20.glDeleteFramebuffers(1, frameBufferId, 0);
        GLES20.glDeleteTextures(1, textureId, 0);
        frameBufferId[0] = 0;
        textureId[0] = 0;
    }
}
