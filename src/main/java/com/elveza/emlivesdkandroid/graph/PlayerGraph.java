/*
 * Operations offered by a player graph: attaching video and audio consumers, snapshots, frame
 * capture, mirroring, face effects and reset. PlayerGraphManager implements it, so callers can
 * drive that graph through this type.
 */
package com.elveza.emlivesdkandroid.graph;

import android.graphics.Bitmap;

import com.elveza.emlivesdkandroid.FrameListener;

import project.android.avimageprocessing.output.AudioTrackSink;
import project.android.avimageprocessing.output.TextureOutput;

public interface PlayerGraph {

    void setVideoTarget(TextureOutput videoCatcher);

    void setAudioEncoder(AudioTrackSink audioCatcher);

    boolean applyFaceEffect(int type, int arg1, int arg2);

    boolean saveSnapshot(boolean currentVideo, int degree, Bitmap path, int ext);

    boolean isRecording();

    boolean setMirrored(boolean mirrored);

    void resetGraph();

    Bitmap captureFrame(int degree, int quality, int processid, FrameListener listener);
}
