package com.elveza.emlive.sdk.cash.model;

/** The cash service's answer to GetMyCurrentCashOutInfo: result 1 with the balance, or its message. */
public class GetCurrentCashInfoResponse {
    private int result;
    private String message;
    private CurrentCashInfo data;

    public int getResult() {
        return result;
    }

    public String getMessage() {
        return message;
    }

    public CurrentCashInfo getData() {
        return data;
    }
}
