package com.elveza.emlive.sdk.redpacket.model;

import com.elveza.emlive.sdk.Response;

/** The red packet service's answer (result 1 with data, else message says why). */
public class GrabRedPacketResponse extends Response {
    private GrabRedPacketResponseData data;

    public GrabRedPacketResponseData getData() {
        return data;
    }
}
