package com.elveza.emlive.sdk.redpacket.model;

import com.elveza.emlive.sdk.Response;

/** The red packet service's answer (result 1 with data, else message says why). */
public class GetGrabRedPacketListResponse extends Response {
    private GetGrabRedPacketListResponseData data;

    public GetGrabRedPacketListResponseData getData() {
        return data;
    }
}
