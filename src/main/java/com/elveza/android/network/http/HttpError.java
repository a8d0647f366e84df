package com.elveza.android.network.http;

/** Why an HTTP request got no usable answer. */
public enum HttpError {
    /** No answer: the connection failed or timed out. */
    NETWORK,
    /** The server answered with an error status. */
    SERVER
}
