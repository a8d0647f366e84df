package org.webrtc;

/** Stand-in for WebRTC's renderer into a video file (a renderer). */
public class VideoFileRenderer implements VideoRenderer.Callbacks {
    public void release() {
    }
}
