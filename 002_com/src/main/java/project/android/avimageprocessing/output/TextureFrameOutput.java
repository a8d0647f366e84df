package project.android.avimageprocessing.output;

import android.opengl.GLES20;

import project.android.avimageprocessing.core.TextureRenderer;
import project.android.avimageprocessing.input.RenderSource;

/**
 * Draws each frame of its source, at the set size and rotation, into a texture of its own and
 * hands that texture to the listener (a surface encoder takes it from there). Frames stamped
 * before the time given to onTimestamp are skipped.
 */
public class TextureFrameOutput extends TextureRenderer implements TimestampListener {
    private FrameListener listener;
    private long startTimestamp;
    private int renderWidth;
    private int renderHeight;
    private int[] frameBuffer;
    private int[] texture;

    public void setListener(FrameListener listener) {
        this.listener = listener;
    }

    @Override
    public void setRenderSize(int width, int height) {
        renderWidth = width;
        renderHeight = height;
        super.setRenderSize(width, height);
    }

    @Override
    public void onTimestamp(long timestamp) {
        startTimestamp = timestamp;
    }

    @Override
    public void newTextureReady(int texture, RenderSource source, boolean isNew, long timestamp) {
        if (source != registeredSource) {
            throw new RuntimeException("this is not register source filter");
        }
        if (timestamp < startTimestamp) {
            return;
        }
        if (isNew) {
            updateFrame();
        }
        inputTexture = texture;
        frameTimestamp = timestamp;
        // The encode size wins over the source's size once it is set.
        setWidth(renderWidth > 0 ? renderWidth : source.getWidth());
        setHeight(renderHeight > 0 ? renderHeight : source.getHeight());
        drawFrame();
        if (listener != null && this.texture != null) {
            GLES20.glFinish();
            listener.textureOut(this.texture[0], getWidth(), getHeight(), timestamp);
        }
    }

    @Override
    protected void handleSizeChange() {
        deleteFrameBuffer();
        if (getWidth() <= 0 || getHeight() <= 0) {
            return;
        }
        frameBuffer = new int[1];
        texture = new int[1];
        GLES20.glGenFramebuffers(1, frameBuffer, 0);
        GLES20.glGenTextures(1, texture, 0);
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, frameBuffer[0]);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, texture[0]);
        GLES20.glTexImage2D(GLES20.GL_TEXTURE_2D, 0, GLES20.GL_RGBA, getWidth(), getHeight(), 0,
                GLES20.GL_RGBA, GLES20.GL_UNSIGNED_BYTE, null);
        GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_LINEAR);
        GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_LINEAR);
        GLES20.glFramebufferTexture2D(GLES20.GL_FRAMEBUFFER, GLES20.GL_COLOR_ATTACHMENT0,
                GLES20.GL_TEXTURE_2D, texture[0], 0);
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, 0);
    }

    @Override
    protected void drawScene() {
        if (frameBuffer != null) {
            GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, frameBuffer[0]);
        }
        super.drawScene();
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, 0);
    }

    private void deleteFrameBuffer() {
        if (frameBuffer != null) {
            GLES20.glDeleteFramebuffers(1, frameBuffer, 0);
            frameBuffer = null;
        }
        if (texture != null) {
            GLES20.glDeleteTextures(1, texture, 0);
            texture = null;
        }
    }

    @Override
    public void destroy() {
        deleteFrameBuffer();
        super.destroy();
        if (listener != null) {
            listener.textureDestroyed();
        }
    }

    /** Told each drawn texture (its id, size and the frame's timestamp), and when it is gone. */
    public interface FrameListener {
        void textureOut(int textureID, int width, int height, long timestamp);

        void textureDestroyed();
    }
}
