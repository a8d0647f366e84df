package org.webrtc;

/** Stand-in for WebRTC's on-screen video renderer (a GL renderer). */
public class SurfaceViewRenderer implements VideoRenderer.Callbacks {
    public void release() {
    }
}
