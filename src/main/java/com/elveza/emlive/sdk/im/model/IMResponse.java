package com.elveza.emlive.sdk.im.model;

import com.elveza.emlive.sdk.Response;

/** The IM channel service's plain answer: its result and message. */
public class IMResponse extends Response {
}
