package com.elveza.android.network.http;

/**
 * A request for a list the quote servers keep ready (the five-minute ranks); its answer is
 * welcome to the table whichever of its requests it answers.
 */
public class CacheRequest extends DataRequest {

    public CacheRequest(PacketWriter data) {
        super(data);
    }
}
