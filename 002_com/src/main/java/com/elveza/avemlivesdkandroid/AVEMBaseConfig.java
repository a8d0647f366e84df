package com.elveza.avemlivesdkandroid;

/** What the push settings (AVEMLivePushConfig) share: resolution, frame rate, bitrate and its bounds, GOP and hardware encoding. */
public class AVEMBaseConfig {
    protected int mMaxVideoBitrate;
    protected int mMinVideoBitrate;
    protected int mVideoResolution;
    protected int mVideoBitrate;
    protected int mVideoFPS;
    protected int mVideoEncodeGop;
    protected boolean mHardwareAcceleration;

    public void setVideoResolution(int resolution) {
        mVideoResolution = resolution;
    }

    public void setVideoFPS(int fps) {
        mVideoFPS = fps;
    }

    public void setVideoBitrate(int bitrate) {
        mVideoBitrate = bitrate;
    }

    public void setVideoEncodeGop(int gop) {
        mVideoEncodeGop = gop;
    }

    public void setHardwareAcceleration(boolean enable) {
        mHardwareAcceleration = enable;
    }
}
