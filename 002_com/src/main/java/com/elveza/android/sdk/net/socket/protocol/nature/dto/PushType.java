package com.elveza.android.sdk.net.socket.protocol.nature.dto;

/**
 * How a socket request is sent: a single request, a request that subscribes to pushes, or the
 * cancel of such a subscription.
 */
public enum PushType {
    REQUEST, PUSH_REQUEST, PUSH_CANCEL
}
