package org.webrtc;

/** Stand-in for WebRTC's video renderer (a GL renderer): only its callback type. */
public class VideoRenderer {
    public interface Callbacks {
    }
}
