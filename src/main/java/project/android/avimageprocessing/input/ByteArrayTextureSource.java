package project.android.avimageprocessing.input;

import android.opengl.GLES20;

import java.nio.ByteBuffer;

/**
 * Feeds pixels handed over in memory (the peer's picture in a P2P call) into the graph as a
 * texture.
 */
public class ByteArrayTextureSource extends RenderSource {

    /** Ready for a new view surface: the texture is uploaded again with the next pixels. */
    public void init() {
        reInitialize();
        markAsDirty();
    }

    private byte[] pixels;
    private int pixelWidth;
    private int pixelHeight;

    /**
     * Takes a decoded RGBA picture of width x height (a player's software-decoded frame); it is
     * uploaded to the texture at the next draw and the targets get a new frame. A picture shorter
     * than its size says is dropped.
     */
    public synchronized void uploadPixels(byte[] data, int width, int height, int format) {
        if (data == null || width <= 0 || height <= 0 || data.length < width * height * 4) {
            return;
        }
        pixels = data;
        pixelWidth = width;
        pixelHeight = height;
        if (getWidth() != width || getHeight() != height) {
            setSize(width, height);
        }
        updateFrame();
    }

    @Override
    protected synchronized void updateTexture() {
        if (pixels == null) {
            return;
        }
        if (textureIn == 0) {
            int[] names = new int[1];
            GLES20.glGenTextures(1, names, 0);
            textureIn = names[0];
        }
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, textureIn);
        GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_LINEAR);
        GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_LINEAR);
        GLES20.glTexImage2D(GLES20.GL_TEXTURE_2D, 0, GLES20.GL_RGBA, pixelWidth, pixelHeight, 0,
                GLES20.GL_RGBA, GLES20.GL_UNSIGNED_BYTE, ByteBuffer.wrap(pixels));
        pixels = null;
    }
}
