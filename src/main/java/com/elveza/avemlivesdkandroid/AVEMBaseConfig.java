package com.elveza.avemlivesdkandroid;

/** What the push settings (AVEMLivePushConfig) share: resolution, bitrate and its bounds, GOP, frame rate and hardware encoding. */
public class AVEMBaseConfig {
    protected int mMaxVideoBitrate;
    protected int mMinVideoBitrate;
    protected int mVideoResolution;
    protected int mVideoBitrate;
    protected int mVideoEncodeGop;
    protected boolean mHardwareAcceleration;
    protected int mVideoFPS;

    public void setVideoResolution(int resolution) {
        mVideoResolution = resolution;
    }

    public void setVideoBitrate(int bitrate) {
        mVideoBitrate = bitrate;
    }

    public void setVideoEncodeGop(int gop) {
        mVideoEncodeGop = gop;
    }

    public void setVideoFPS(int fps) {
        mVideoFPS = fps;
    }

    public void setHardwareAcceleration(boolean enable) {
        mHardwareAcceleration = enable;
    }
}
