package org.webrtc;

/**
 * Stand-in for WebRTC's Camera1 capture session (a camera device that also takes encoded frames to
 * send): no session runs here.
 */
public class Camera1Session {
    public static Camera1Session getInstance() {
        return null;
    }

    public void InsertEncodedFrame(byte[] frame, int width, int height) {
    }
}
