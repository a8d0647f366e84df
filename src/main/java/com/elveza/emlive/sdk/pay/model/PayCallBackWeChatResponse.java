package com.elveza.emlive.sdk.pay.model;

import com.elveza.emlive.sdk.Response;

/** The recharge service's answer (result 1 with data, else message says why). */
public class PayCallBackWeChatResponse extends Response {
    private PayCallBackWeChatItem data;

    public PayCallBackWeChatItem getData() {
        return data;
    }
}
