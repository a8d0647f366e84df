package com.elveza.emlive.sdk.cash.model;

/** The cash service's answer to ExchangeDiamond: result 1 when exchanged, or its message. */
public class ExchangeResponse {
    private int result;
    private String message;

    public int getResult() {
        return result;
    }

    public String getMessage() {
        return message;
    }
}
