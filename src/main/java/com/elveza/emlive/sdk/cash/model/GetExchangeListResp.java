package com.elveza.emlive.sdk.cash.model;

import java.util.List;

/** The cash service's answer to GetExchangeList: result 1 with the offers, or its message. */
public class GetExchangeListResp {
    private int result;
    private String message;
    private List<ExchangeItem> data;

    public int getResult() {
        return result;
    }

    public String getMessage() {
        return message;
    }

    public List<ExchangeItem> getData() {
        return data;
    }
}
