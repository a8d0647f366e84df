package project.android.avimageprocessing.output;

import android.graphics.Bitmap;
import android.opengl.GLES20;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

/**
 * Reads a texture back into a Bitmap when a capture was requested, then hands it to the
 * listener with its size and the type given at construction. Must run on the GL thread.
 */
public class BitmapReader {
    public interface OutputListener {
        void imageOutput(int width, int height, int type, Object image);
    }

    private final int type;
    private OutputListener listener;
    private volatile boolean captureRequested;
    private int[] frameBuffer;

    public BitmapReader(int type, OutputListener listener) {
        this.type = type;
        this.listener = listener;
    }

    public void requestCapture() {
        captureRequested = true;
    }

    /** Reads the texture if a capture is pending; flip turns the rows upside down (GL is bottom-up). */
    public void readTexture(int texture, int width, int height, boolean flip, long timestamp) {
        if (!captureRequested || listener == null || width <= 0 || height <= 0) {
            return;
        }
        captureRequested = false;
        if (frameBuffer == null) {
            frameBuffer = new int[1];
            GLES20.glGenFramebuffers(1, frameBuffer, 0);
        }
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, frameBuffer[0]);
        GLES20.glFramebufferTexture2D(GLES20.GL_FRAMEBUFFER, GLES20.GL_COLOR_ATTACHMENT0,
                GLES20.GL_TEXTURE_2D, texture, 0);
        ByteBuffer pixels = ByteBuffer.allocateDirect(width * height * 4).order(ByteOrder.nativeOrder());
        GLES20.glReadPixels(0, 0, width, height, GLES20.GL_RGBA, GLES20.GL_UNSIGNED_BYTE, pixels);
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, 0);
        byte[] rgba = new byte[width * height * 4];
        pixels.position(0);
        pixels.get(rgba);
        int[] argb = new int[width * height];
        for (int y = 0; y < height; y++) {
            int row = flip ? height - 1 - y : y;
            for (int x = 0; x < width; x++) {
                int i = (row * width + x) * 4;
                argb[y * width + x] = ((rgba[i + 3] & 0xff) << 24) | ((rgba[i] & 0xff) << 16)
                        | ((rgba[i + 1] & 0xff) << 8) | (rgba[i + 2] & 0xff);
            }
        }
        listener.imageOutput(width, height, type,
                Bitmap.createBitmap(argb, width, height, Bitmap.Config.ARGB_8888));
    }

    public void release() {
        if (frameBuffer != null) {
            GLES20.glDeleteFramebuffers(1, frameBuffer, 0);
            frameBuffer = null;
        }
        listener = null;
    }
}
