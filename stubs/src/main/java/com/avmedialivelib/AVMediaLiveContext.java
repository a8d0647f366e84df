package com.avmedialivelib;

/**
 * Stand-in for the native media library's context (the P2P video encoder and its statistics).
 * It encodes nothing: settings are accepted, frames are dropped, and no encoded data or statistics
 * come back.
 */
public class AVMediaLiveContext {
    private static final AVMediaLiveContext INSTANCE = new AVMediaLiveContext();

    public static AVMediaLiveContext getInstance() {
        return INSTANCE;
    }

    public void setP2pVideoRenderSharedEGLContext(Object eglContext) {
    }

    public void setP2pVideoColorSpace(int colorSpace) {
    }

    public boolean setP2pVideoEncodeParams(int width, int height, int bitrate, int fps, int gop, int encType) {
        return width > 0 && height > 0;
    }

    public void setH264OutputObject(AVMediaLiveH264Output output) {
    }

    public void writeP2pVideoFrame(byte[] data, int pixFormat, int length, boolean keyFrame, boolean flush,
                                   long pts, long dts) {
    }

    public void closeP2pVideoEncoder() {
    }

    public int _avsetPause(int pause) {
        return 0;
    }

    public int _avrefreshVideoGOP() {
        return 0;
    }

    public int _avchangeInputColorSpace(int colorSpace) {
        return 0;
    }

    public int _avdeleteSegment(int index) {
        return -1;
    }

    public int _avgetSegmentCount() {
        return 0;
    }

    public int _avgetSegmentDuration(int index) {
        return -1;
    }

    /** No encoder runs, so there are no statistics. */
    public int _avgetStatistics(long[] statistic, int count) {
        return -1;
    }

    public int _avpauseAudioTrack(int index) {
        return 0;
    }

    public int _avresumeAudioTrack(int index) {
        return 0;
    }

    public int _avsetMixedMicSourceVolume(float volume) {
        return 0;
    }
}
