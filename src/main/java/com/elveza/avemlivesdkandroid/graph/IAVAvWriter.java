/*
 * Declares the writer side of the media graph: controls for audio and video input, hookups for
 * audio, video, double-record and P2P sinks, and frame capture. Only signatures appear here, so
 * all behavior belongs to the implementations.
 */
package com.elveza.avemlivesdkandroid.graph;

import android.graphics.Bitmap;

import com.elveza.avemlivesdkandroid.IAVEMLiveTakePictureListener;

import project.android.avimageprocessing.filter.effect.DoubleRecordFilter;
import project.android.avimageprocessing.output.TextureOutput;
import project.android.avimageprocessing.output.AudioTrackSink;

public interface IAVAvWriter {

    boolean muteAudio(boolean mute);

    boolean muteVideo(boolean mute, int width, Bitmap bmBg, int orientation);

    boolean openAudioInput();

    void closeAudioInput();

    boolean openP2pAudioInput();

    void setMediaWriterAudioTarget(AudioTrackSink mediaWriter);

    void setMediaWriterVideoTarget(TextureOutput mediaWriter);

    void setMediaDoubleRecordTarget(DoubleRecordFilter mediaDoubleRecord);

    void setMediaP2pVideoTarget(TextureOutput p2pWriter);

    Bitmap captureVideoFrame(int width, int height, int second, IAVEMLiveTakePictureListener takePictureListener);
}
