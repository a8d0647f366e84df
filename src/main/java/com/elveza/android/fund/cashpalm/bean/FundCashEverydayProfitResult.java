/*
 * Reply envelope for daily profit. It carries the usual status and error fields, an extra array of
 * error messages, and a FundCashEverydayProfitLsist as Data.
 */
package com.elveza.android.fund.cashpalm.bean;

import java.io.Serializable;

public class FundCashEverydayProfitResult implements Serializable {
    private int ErrorCode;
    private boolean Success;
    private boolean HasWrongToken;
    private String Message;
    private String FirstError;
    private String DebugError;
    /**
     * An array with no initializer, so it stays null when the key is absent. Callers must
     * null-check before reading its length.
     */
    private String[] ErrorMessage;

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

    /**
     * Declared after several methods, which changes nothing about how it is read. It stays null
     * until set.
     */
    private FundCashEverydayProfitLsist Data;

    public FundCashEverydayProfitLsist getData() {
        return Data;
    }

    public void setData(FundCashEverydayProfitLsist data) {
        Data = data;
    }

    public String[] getErrorMessage() {
        return ErrorMessage;
    }

    public void setErrorMessage(String[] errorMessage) {
        ErrorMessage = errorMessage;
    }
}
