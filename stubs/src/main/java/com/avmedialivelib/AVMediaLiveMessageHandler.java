package com.avmedialivelib;

/**
 * Stand-in for the native media library's message hook (encoder and network events).
 */
public interface AVMediaLiveMessageHandler {
    void onMessageCallback(int msg, int info1, String info2);
}
