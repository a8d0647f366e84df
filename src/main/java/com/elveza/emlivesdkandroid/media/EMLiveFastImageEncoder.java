/*
 * Adapts FastImageEncoder to the IEMLiveH264Encoder interface: openEncoder configures and starts
 * the encoder, encodeFrame pushes input into it, and encoded output arrives through the
 * onVideoDataOutput callback. The callback stores only the latest encoded frame under the object
 * lock, and the next encodeFrame call hands that frame out and clears it, so output is polled and
 * trails the input that produced it.
 */
package com.elveza.emlivesdkandroid.media;

import project.android.imageprocessing.output.FastImageEncoder;

public class EMLiveFastImageEncoder implements IEMLiveH264Encoder, FastImageEncoder.EncodedDataListener {

	private FastImageEncoder mFastImageEncoder = null;
	private int mWidth = 0;
	private int mHeight = 0;
	private int mEncodeGOP = 2;
	private int mFps = 25;
	private int mEncodeBitrate = 800*1000;
	/**
	 * Latest encoded output waiting for encodeFrame, or null when none is pending; the fields
	 * below describe the same frame.
	 */
	private byte[] mLastEncodedFrame= null;
	private int mLastEncodedFrameLength=0;
	private long mLastPts = 0;
	private long mLastDts = 0;
	private boolean mLastConfig = false;
	
	/**
	 * Bitrate, fps and GOP are applied only here, so the setters must be called before opening.
	 * Returns true once recording starts.
	 */
	@Override
	public boolean openEncoder(int width, int height) {
		mFastImageEncoder = new FastImageEncoder();
		this.mWidth = width;
		this.mHeight= height;
		mFastImageEncoder.setRenderSize(width,height);
		mFastImageEncoder.setBitrate(mEncodeBitrate);
		mFastImageEncoder.setFrameRate(mFps);
		mFastImageEncoder.setIFrameInterval(mEncodeGOP);
		mFastImageEncoder.setEncoderListener(this);
		mFastImageEncoder.startRecording();
		return true;
	}

	@Override
	public boolean setEncodeBitrate(int bitrate) {
		// A rejected value returns false and keeps the previous setting; any accepted setting
		// takes effect only at the next openEncoder.
		if(bitrate < 100*1000){
			return false;
		}
		this.mEncodeBitrate = bitrate;
		return true;
	}

	@Override
	public boolean setEncodeFPS(int fps) {
		if(fps < 1 || fps > 30){
			return false;
		}
		this.mFps = fps;
		return true;
	}

	@Override
	public boolean setEncodeGOP(int gop) {
		if(gop <= 0){
			return false;
		}
		this.mEncodeGOP = gop;
		return true;
	}

	@Override
	public boolean encodeFrame(byte[] img, int length, long presentTimeUs, VideoFrame[] videoFrames) {
		// Only the first byte of img is forwarded to the encoder, and length is not used.
		byte tempObject = img[0];
		mFastImageEncoder.newTextureReady(tempObject, null, true, presentTimeUs);
		synchronized(this){
			// videoFrames[0] is filled only when a frame is pending and left untouched otherwise;
			// if the callback runs twice between calls, only the later frame is handed out.
			if(mLastEncodedFrame != null){
				videoFrames[0] = new VideoFrame();
				videoFrames[0].frameData = mLastEncodedFrame;
				videoFrames[0].config = mLastConfig;
				videoFrames[0].dts = mLastDts;
				videoFrames[0].pts = mLastPts;
				videoFrames[0].length = mLastEncodedFrameLength;
				mLastEncodedFrame = null;
			}
		}
		return true;
	}

	@Override
	public boolean closeEncoder() {
		// Requires a prior openEncoder; the listener is detached before the encoder is destroyed.
		mFastImageEncoder.stopRecording();
		mFastImageEncoder.setEncoderListener(null);
		mFastImageEncoder.destroy();
		mFastImageEncoder = null;
		return true;
	}

	@Override
	public void onVideoDataOutput(byte[] data, int length, boolean isResetConfig, boolean isKeyFrame, long pts, long dts) {
		synchronized(this){
			mLastEncodedFrame = data;
			mLastEncodedFrameLength = length;
			mLastPts = pts;
			mLastDts = dts;
			mLastConfig = isResetConfig;
		}
	}

	@Override
	public void onAudioDataOutput(byte[] data, int length, boolean isKeyFrame, long time) {

	}
}
