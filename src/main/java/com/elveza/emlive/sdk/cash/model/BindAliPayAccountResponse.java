package com.elveza.emlive.sdk.cash.model;

/** The cash service's answer to BindAliPayAccount: result 1 when the account is stored, else its message. */
public class BindAliPayAccountResponse {
    private int result;
    private String message;

    public int getResult() {
        return result;
    }

    public String getMessage() {
        return message;
    }
}
