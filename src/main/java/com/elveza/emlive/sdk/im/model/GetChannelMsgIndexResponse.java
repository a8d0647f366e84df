package com.elveza.emlive.sdk.im.model;

import com.elveza.emlive.sdk.Response;

/** The index of the latest message of a room (data). */
public class GetChannelMsgIndexResponse extends Response {
    private int data;

    public int getData() {
        return data;
    }
}
