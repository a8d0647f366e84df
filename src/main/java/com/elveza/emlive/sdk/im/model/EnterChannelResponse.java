package com.elveza.emlive.sdk.im.model;

import com.elveza.emlive.sdk.Response;

/** The answer to entering a room: the user as the IM knows them (gagged rooms, prompts). */
public class EnterChannelResponse extends Response {
    private IntegratedUser data;

    public IntegratedUser getData() {
        return data;
    }
}
