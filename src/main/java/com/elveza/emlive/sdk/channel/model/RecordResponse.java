package com.elveza.emlive.sdk.channel.model;

import com.elveza.emlive.sdk.Response;
import com.elveza.service.live.bean.Channel;

/** The live service's answer about one record (replay): result 1 with the record, read as a channel. */
public class RecordResponse extends Response {
    private Channel data;

    public Channel getData() {
        return data;
    }
}
