package com.elveza.emlive.sdk.im.model;

import com.elveza.emlive.sdk.Response;

import java.util.List;

/** A room's messages after an index (data). */
public class GetChannelMsgResponse extends Response {
    private List<ChannelMsg> data;

    public List<ChannelMsg> getData() {
        return data;
    }
}
