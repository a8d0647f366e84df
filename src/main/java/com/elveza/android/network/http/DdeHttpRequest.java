package com.elveza.android.network.http;

/** A request for a DDE list (stocks or boards); its answers are always welcome to the DDE screens. */
public class DdeHttpRequest extends DataRequest {

    public DdeHttpRequest(PacketWriter data) {
        super(data);
    }
}
