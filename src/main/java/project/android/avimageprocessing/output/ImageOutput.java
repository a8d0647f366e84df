package project.android.avimageprocessing.output;

import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.opengl.GLES20;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

import project.android.avimageprocessing.core.TextureRenderer;

/**
 * Takes one picture of the next frame after start(): reads it back, turns and mirrors it as
 * setOrientation says, and hands the Bitmap to the listener with the type given at creation.
 */
public class ImageOutput extends TextureRenderer {

    public interface ImageOutputListener {
        void imageOutput(int width, int height, int type, Object result);
    }

    private final int type;
    private final ImageOutputListener listener;
    private volatile boolean armed;
    private int orientation;
    private int mirror;

    public ImageOutput(int type, ImageOutputListener listener) {
        this.type = type;
        this.listener = listener;
    }

    /** Quarter turns clockwise, and 1 to mirror the picture left to right. */
    public void setOrientation(int orientation, int mirror) {
        this.orientation = orientation;
        this.mirror = mirror;
    }

    public void start() {
        armed = true;
    }

    @Override
    protected void readFramebuffer() {
        int w = getWidth();
        int h = getHeight();
        if (!armed || w <= 0 || h <= 0) {
            return;
        }
        armed = false;
        ByteBuffer pixels = ByteBuffer.allocateDirect(w * h * 4).order(ByteOrder.nativeOrder());
        GLES20.glReadPixels(0, 0, w, h, GLES20.GL_RGBA, GLES20.GL_UNSIGNED_BYTE, pixels);
        Bitmap frame = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        pixels.rewind();
        frame.copyPixelsFromBuffer(pixels);
        Matrix m = new Matrix();
        m.postRotate(90 * orientation);
        if (mirror == 1) {
            m.postScale(-1, 1);
        }
        Bitmap result = Bitmap.createBitmap(frame, 0, 0, w, h, m, true);
        if (listener != null) {
            listener.imageOutput(result.getWidth(), result.getHeight(), type, result);
        }
    }
}
