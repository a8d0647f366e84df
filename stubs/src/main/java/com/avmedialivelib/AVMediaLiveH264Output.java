package com.avmedialivelib;

/**
 * Stand-in for the native media library's H.264 output hook: receives each encoded NAL unit.
 */
public interface AVMediaLiveH264Output {
    void sendH264Buffer(byte[] buffer, int length, int width, int height, int nalType);
}
