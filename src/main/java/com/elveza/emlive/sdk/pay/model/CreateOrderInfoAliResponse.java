package com.elveza.emlive.sdk.pay.model;

import com.elveza.emlive.sdk.Response;

/** The recharge service's answer (result 1 with data, else message says why). */
public class CreateOrderInfoAliResponse extends Response {
    private AliPayInfoItem data;

    public AliPayInfoItem getData() {
        return data;
    }
}
