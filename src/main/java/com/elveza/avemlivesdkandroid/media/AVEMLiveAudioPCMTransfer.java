/*
 * Forwards PCM frames from the image-processing audio sink to a PCMOutputHandler. The ByteBuffer
 * path and the audio-track flag are ignored.
 */
package com.elveza.avemlivesdkandroid.media;

import java.nio.ByteBuffer;
import java.util.Arrays;

import project.android.avimageprocessing.output.AudioTrackSink;

public class AVEMLiveAudioPCMTransfer implements AudioTrackSink {

    private PCMOutputHandler mPcmListenner = null;

    public interface PCMOutputHandler {
        void onPCMFrame(byte[] data, int length, long timestamp);

        void onPCMCaptureError(int error);
    }
    public AVEMLiveAudioPCMTransfer(PCMOutputHandler handler) {

        mPcmListenner = handler;
    }

    @Override
    public void encodeAudioFrame(byte[] data, int offset, int length, long timestamp) {
        // With no handler, frames are dropped.
        if (mPcmListenner != null) {
            // The handler takes no offset, so a frame at a non-zero offset is copied out first.
            byte[] frame = offset == 0 ? data : Arrays.copyOfRange(data, offset, offset + length);
            mPcmListenner.onPCMFrame(frame, length, timestamp);
        }
    }

    @Override
    public void encodeAudioFrame(ByteBuffer buffer, int length, long timestamp) {

    }

    @Override
    public void audioCaptureError(int error) {
        if (mPcmListenner != null) {
            // The handler always receives -1, whatever error code was reported.
            mPcmListenner.onPCMCaptureError(-1);
        }
    }

    @Override
    public void setHasAudioTrack(boolean includeAudio) {

    }
}
