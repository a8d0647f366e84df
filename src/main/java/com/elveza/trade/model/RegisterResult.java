package com.elveza.trade.model;

/** The reply of interface 1003: a negative errorCode with its message, or the new account. */
public class RegisterResult {
    private final String errorCode;
    private final String errorMessage;
    private final String capAccount;

    public RegisterResult(String errorCode, String errorMessage, String capAccount) {
        this.errorCode = errorCode;
        this.errorMessage = errorMessage;
        this.capAccount = capAccount;
    }

    public String getErrorCode() {
        return errorCode;
    }

    public String getErrorMessage() {
        return errorMessage;
    }

    public String getCapAccount() {
        return capAccount;
    }
}
