package project.android.avimageprocessing.output;

import android.opengl.GLES20;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

import project.android.avimageprocessing.core.TextureRenderer;

/**
 * Reads each drawn frame back as RGBA and hands it on as I420 (pixel format 0: the Y plane, then
 * U and V at half size each way). Frames stamped before the time given to onTimestamp are
 * skipped.
 */
public class YuvFormatOutput extends TextureRenderer implements TimestampListener {

    public interface FrameListener {
        int outputYuvData(byte[] data, int width, int height, long timestamp, int pixFormat);
    }

    private final FrameListener listener;
    private int outputMode;
    private long minFrameTime;
    private ByteBuffer rgba;

    public YuvFormatOutput(FrameListener listener) {
        this.listener = listener;
    }

    /** 0 to 2, as the encoder's colour format needs; other values are refused. */
    public boolean setOutputMode(int mode) {
        if (mode < 0 || mode > 2) {
            return false;
        }
        outputMode = mode;
        return true;
    }

    @Override
    protected void readFramebuffer() {
        int w = getWidth();
        int h = getHeight();
        if (listener == null || w <= 0 || h <= 0 || frameTimestamp < minFrameTime) {
            return;
        }
        if (rgba == null || rgba.capacity() != w * h * 4) {
            rgba = ByteBuffer.allocateDirect(w * h * 4).order(ByteOrder.nativeOrder());
        }
        rgba.rewind();
        GLES20.glReadPixels(0, 0, w, h, GLES20.GL_RGBA, GLES20.GL_UNSIGNED_BYTE, rgba);
        byte[] pixels = new byte[w * h * 4];
        rgba.rewind();
        rgba.get(pixels);
        listener.outputYuvData(toI420(pixels, w, h), w, h, frameTimestamp, 0);
    }

    /** BT.601 limited range; each chroma sample is taken from the top-left pixel of its 2x2 block. */
    static byte[] toI420(byte[] rgba, int w, int h) {
        int cw = (w + 1) / 2;
        int ch = (h + 1) / 2;
        byte[] out = new byte[w * h + 2 * cw * ch];
        int uBase = w * h;
        int vBase = uBase + cw * ch;
        for (int y = 0; y < h; y++) {
            for (int x = 0; x < w; x++) {
                int i = (y * w + x) * 4;
                int r = rgba[i] & 0xFF;
                int g = rgba[i + 1] & 0xFF;
                int b = rgba[i + 2] & 0xFF;
                out[y * w + x] = (byte) (((66 * r + 129 * g + 25 * b + 128) >> 8) + 16);
                if ((x & 1) == 0 && (y & 1) == 0) {
                    int c = (y / 2) * cw + x / 2;
                    out[uBase + c] = (byte) (((-38 * r - 74 * g + 112 * b + 128) >> 8) + 128);
                    out[vBase + c] = (byte) (((112 * r - 94 * g - 18 * b + 128) >> 8) + 128);
                }
            }
        }
        return out;
    }

    @Override
    public void onTimestamp(long timestamp) {
        minFrameTime = timestamp;
    }
}
