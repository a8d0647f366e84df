package com.elveza.emlive.sdk.im.model;

/**
 * A text the IM server gives the user for one occasion, by name (SystemMsg, RemoteLogin, NetState).
 */
public class Prompt {
    private String name;
    private String content;

    public String getName() {
        return name;
    }

    public String getContent() {
        return content;
    }
}
