package org.webrtc;

/** Stand-in for WebRTC's video capturer (a camera device). */
public interface VideoCapturer {
}
