package com.elveza.android.network.http;

import com.elveza.android.util.Logger3;

/**
 * One plain (not encoded, not compressed) packet of the quote servers' HTTP protocol, posted to
 * the linux quote host (NewServerRequest's default host); its answer lands in a PacketResponse
 * under the packet's message id.
 */
public class DataRequest extends NewServerRequest {

    public DataRequest(PacketWriter data) {
        super(new PacketWriter[] { data }, 0, false, false, null);
    }

    /** Writes the message ids and host of this request to the log. */
    public void logRequest() {
        Logger3.log("DataRequest", getClass().getSimpleName() + " " + keys + " -> " + getUrl());
    }
}
