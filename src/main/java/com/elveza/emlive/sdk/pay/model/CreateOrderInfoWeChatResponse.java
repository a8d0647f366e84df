package com.elveza.emlive.sdk.pay.model;

import com.elveza.emlive.sdk.Response;

/** The recharge service's answer (result 1 with data, else message says why). */
public class CreateOrderInfoWeChatResponse extends Response {
    private WeChatPayInfoItem data;

    public WeChatPayInfoItem getData() {
        return data;
    }
}
