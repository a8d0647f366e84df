package com.elveza.emlive.sdk.redpacket.model;

import com.elveza.emlive.sdk.Response;

/** The red packet service's answer (result 1 with data, else message says why). */
public class IsRedPacketHasMoneyResponse extends Response {
    private Boolean data;

    public Boolean getData() {
        return data;
    }
}
