package com.elveza.emlivesdkandroid.media;

import java.nio.ByteBuffer;
import java.util.Arrays;

import project.android.avimageprocessing.output.AudioTrackSink;

/**
 * Adapter that forwards captured PCM frames and capture errors to a PCMOutputHandler; with a null
 * handler everything is dropped.
 */
public class EMLiveAudioPCMTransfer implements AudioTrackSink {
	private PCMOutputHandler mPcmListenner = null;

	public EMLiveAudioPCMTransfer(PCMOutputHandler handler) {
		mPcmListenner = handler;
	}
	
	@Override
	public void audioCaptureError(int error) {
		if(mPcmListenner != null) {
			// The incoming error code is not forwarded; the handler always receives -1.
			mPcmListenner.onPCMCaptureError(-1);
		}
	}

	@Override
	public void setHasAudioTrack(boolean hasAudioTrack) {
		
	}

	@Override
	public void encodeAudioFrame(byte[] data, int size, int length, long presentTimeUs) {
		if(mPcmListenner != null) {
			// The handler takes no offset, so a frame at a non-zero offset is copied out first.
			byte[] frame = size == 0 ? data : Arrays.copyOfRange(data, size, size + length);
			mPcmListenner.onPCMFrame(frame, length, presentTimeUs);
		}
	}

	@Override
	public void encodeAudioFrame(ByteBuffer data, int length, long presentTimeUs) {
	}

	public interface PCMOutputHandler {
		/**
		 * 捕获的音频PCM
		 * @param buffer
		 * @param length
		 * @param presentTimeUs
		 */
		public void onPCMFrame(byte[] buffer, int length, long presentTimeUs);
		/**
		 * 音频录制失败
		 */
		public void onPCMCaptureError(int error);
	}
}
