package com.elveza.emlive.sdk.channel.model;

import com.elveza.emlive.sdk.Response;
import com.elveza.service.live.bean.Channel;

/** The live service's answer about one live channel: result 1 with the channel as data. */
public class ChannelResponse extends Response {
    private Channel data;

    public Channel getData() {
        return data;
    }
}
