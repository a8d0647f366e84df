package com.medialivelib;

/**
 * Stand-in for the native media library's message callback (the library itself is a native
 * encoder/streamer that can't be had here). what: -4/1 connect failed, -2 encoder failed (extra:
 * encoder code), 2 disconnected, 7 frames dropped, 8 connected/started, 14 record progress (ms).
 */
public interface MediaLiveMessageHandler {
    void onMessageCallback(int what, int extra);
}
