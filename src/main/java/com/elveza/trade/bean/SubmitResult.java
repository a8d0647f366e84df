package com.elveza.trade.bean;

/** The reply to an order (interface 1008): resultCode "0" when it was taken, its message and the order's contract number. */
public class SubmitResult {
    private final String resultCode;
    private final String message;
    private final String contractNo;

    public SubmitResult(String resultCode, String message, String contractNo) {
        this.resultCode = resultCode;
        this.message = message;
        this.contractNo = contractNo;
    }

    public String getResultCode() {
        return resultCode;
    }

    public String getMessage() {
        return message;
    }

    public String getContractNo() {
        return contractNo;
    }
}
