package com.elveza.avemlivesdkandroid.media;

/**
 * An H.264 encoder the push pipeline drives: settings first, then open, one encodeFrame per frame
 * (the encoded frame, if any, comes back in frames[0]), then close.
 */
public interface IAVEMLiveH264Encoder {
    boolean openEncoder(int width, int height);

    boolean setEncodeBitrate(int bitrate);

    boolean setEncodeFPS(int fps);

    boolean setEncodeGOP(int gop);

    boolean encodeFrame(byte[] pixel, int length, long pts, VideoFrame[] frames);

    boolean closeEncoder();

    /** One encoded frame. */
    class VideoFrame {
        public byte[] frameData;
        public int length;
        public boolean config;
        public long pts;
        public long dts;
    }
}
