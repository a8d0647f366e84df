package com.elveza.trade.bean;

/** The reply to cancelling an order (interface 1010): resultCode "0" when it was cancelled, and its message. */
public class CancelResponse {
    private final String resultCode;
    private final String message;

    public CancelResponse(String resultCode, String message) {
        this.resultCode = resultCode;
        this.message = message;
    }

    public String getResultCode() {
        return resultCode;
    }

    public String getMessage() {
        return message;
    }
}
