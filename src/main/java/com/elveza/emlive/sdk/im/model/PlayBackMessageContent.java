package com.elveza.emlive.sdk.im.model;

/** The JSON of a recorded room message, as a room message read over http: its type and content. */
public class PlayBackMessageContent {
    private int type;
    private String content;

    public int getType() {
        return type;
    }

    public String getContent() {
        return content;
    }
}
