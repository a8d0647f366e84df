package com.elveza.trade.model;

/** The code and message any reply may carry ("-4004" and "-8001": the session has expired). */
public class ErrorResponse {
    private final String code;
    private final String message;

    public ErrorResponse(String code, String message) {
        this.code = code;
        this.message = message;
    }

    public String getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }
}
