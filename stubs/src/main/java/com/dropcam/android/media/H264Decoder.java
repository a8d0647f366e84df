package com.dropcam.android.media;

/** Stand-in for a native H.264 decoder (a codec): decodes nothing, so no YUV frame comes back. */
public class H264Decoder {
    public interface IOutYuvBuffer {
        void sendYuvBuffer(byte[] yuvData, int yuvLength, int width, int height, int decoder);
    }

    public static void setYuvOutObject(IOutYuvBuffer out) {
    }

    public H264Decoder(int threads) {
    }

    public void writeDeocdeData(byte[] data, int size, long pts) {
    }

    public void release() {
    }
}
