package org.webrtc;

/** Stand-in for WebRTC's camera capturer (a camera device). */
public interface CameraVideoCapturer extends VideoCapturer {
    interface CameraEventsHandler {
    }
}
