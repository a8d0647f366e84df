/*
 * Wraps an EglMediaEncoder behind IAVEMLiveH264Encoder. encodeFrame submits a frame and returns,
 * in frames[0], the latest encoded output that arrived asynchronously through onVideoDataOutput.
 * Bitrate, frame rate and GOP are read only in openEncoder, so the setters take effect only when
 * called before it. openEncoder must run before encodeFrame or closeEncoder.
 */
package com.elveza.avemlivesdkandroid.media;

import project.android.avimageprocessing.output.EglMediaEncoder;

public class AVEMLiveFastImageEncoder implements IAVEMLiveH264Encoder, EglMediaEncoder.EncodedDataListener{
    private EglMediaEncoder mFastImageEncoder;
    private int mWidth = 0;
    private int mHeight = 0;
    private int mEncodeGOP = 2;
    private int mFps = 25;
    private int mEncodeBitrate = 800000;
    private byte[] mLastEncodedFrame = null;
    private int mLastEncodedFrameLength = 0;
    private long mLastPts = 0;
    private long mLastDts = 0;
    private boolean mLastConfig = false;
    @Override
    public boolean openEncoder(int width, int height) {
        mFastImageEncoder = new EglMediaEncoder();
        mWidth = width;
        mHeight = height;
        mFastImageEncoder.setRenderSize(mWidth, mHeight);
        mFastImageEncoder.setVideoBitrate(mEncodeBitrate);
        mFastImageEncoder.setFrameRate(mFps);
        mFastImageEncoder.setIFrameInterval(mEncodeGOP);
        mFastImageEncoder.setDataListener(this);
        mFastImageEncoder.startRecording();
        return true;
    }

    @Override
    public boolean setEncodeBitrate(int bitrate) {
        // Values under 100000 are refused: 50000 returns false and leaves the 800000 default.
        if (bitrate < 100000)
            return false;
        mEncodeBitrate = bitrate;
        return true;
    }

    @Override
    public boolean setEncodeFPS(int fps) {
        // Only 1 to 30 inclusive is accepted.
        if (fps < 1 || fps > 30)
            return false;
        mFps = fps;
        return true;
    }

    @Override
    public boolean setEncodeGOP(int gop) {
        if (gop <= 0)
            return false;
        mEncodeGOP = gop;
        return true;
    }

    @Override
    public boolean encodeFrame(byte[] pixel, int length, long pts, VideoFrame[] frames) {
        mFastImageEncoder.newTextureReady(pixel[0], null, true, pts);
        // There is one slot under this lock, and a frame is handed out once and then cleared. If
        // two outputs arrive between calls, only the later one is returned, and frames[0] is left
        // untouched when nothing is pending.
        synchronized (this) {
            if (mLastEncodedFrame != null) {
                frames[0] = new VideoFrame();
                frames[0].frameData = mLastEncodedFrame;
                frames[0].config = mLastConfig;
                frames[0].dts = mLastDts;
                frames[0].pts = mLastPts;
                frames[0].length = mLastEncodedFrameLength;
                mLastEncodedFrame = null;
            }
        }
        return true;
    }

    @Override
    public boolean closeEncoder() {
        // The listener is cleared before destroy, so no further output reaches this object.
        mFastImageEncoder.stopRecording();
        mFastImageEncoder.setDataListener(null);
        mFastImageEncoder.destroy();
        mFastImageEncoder = null;
        return true;
    }


    @Override
    public void onVideoDataOutput(byte[] frame, int length, boolean config, boolean key, long pts, long dts) {
        synchronized (this) {
            mLastEncodedFrame = frame;
            mLastEncodedFrameLength = length;
            mLastPts = pts;
            mLastDts = dts;
            mLastConfig = config;
        }
    }

    @Override
    public void onAudioDataOutput(byte[] data, int length, boolean end, long pts) {

    }
}
