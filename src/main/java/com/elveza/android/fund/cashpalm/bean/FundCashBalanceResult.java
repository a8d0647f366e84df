/*
 * Reply envelope for the cash balance request. It holds status flags, error texts and the
 * FundCashBalanceList payload as Data.
 */
package com.elveza.android.fund.cashpalm.bean;

import java.io.Serializable;

/**
 * 现金宝返回结果
 */

public class FundCashBalanceResult implements Serializable {
    /**
     * ErrorCode is 0 and Success is false when the keys are absent, so a missing status reads as
     * an unsuccessful reply.
     */
    private int ErrorCode;
    private boolean Success;
    private boolean HasWrongToken;
    private String Message;
    private String FirstError;
    private String DebugError;
    /**
     * Stays null until set, so read it only after checking Success and null.
     */
    private FundCashBalanceList Data;


    public int getErrorCode() {
        return ErrorCode;
    }

    public void setErrorCode(int errorCode) {
        ErrorCode = errorCode;
    }

    public boolean isSuccess() {
        return Success;
    }

    public void setSuccess(boolean success) {
        Success = success;
    }

    public boolean isHasWrongToken() {
        return HasWrongToken;
    }

    public void setHasWrongToken(boolean hasWrongToken) {
        HasWrongToken = hasWrongToken;
    }

    public String getMessage() {
        return Message;
    }

    public void setMessage(String message) {
        Message = message;
    }

    public String getFirstError() {
        return FirstError;
    }

    public void setFirstError(String firstError) {
        FirstError = firstError;
    }

    public String getDebugError() {
        return DebugError;
    }

    public void setDebugError(String debugError) {
        DebugError = debugError;
    }

    public FundCashBalanceList getData() {
        return Data;
    }

    public void setData(FundCashBalanceList data) {
        Data = data;
    }
}
