package com.elveza.emlive.sdk.im.model;

/** A room message read over http: its protocol type and its content as JSON. */
public class ChannelMsg {
    private int type;
    private String content;

    public int getType() {
        return type;
    }

    public String getContent() {
        return content;
    }
}
